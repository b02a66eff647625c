/*
 * Callback receiving camera preview frames and taken pictures as byte arrays.
 */
package us.cymezo.shangchao.listeners;

import android.hardware.Camera;

public interface CameraPreviewCallback {
    void onPreviewFrame(byte[] data, Camera camera);

    void onPictureTaken(byte[] data, Camera camera);
}
