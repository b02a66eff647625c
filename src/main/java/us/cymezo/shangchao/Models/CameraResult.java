/*
 * Data-binding model for the camera screen's check results. It turns three pass/fail flags into
 * pass or fail strings, and turns the combined success flag into the shutter button image and the
 * visibility of the retake tip. Only the four-argument constructor derives success from the three
 * flags; the per-check setters leave it unchanged, and only setSucess raises a change event.
 */
package us.cymezo.shangchao.Models;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import us.cymezo.shangchao.R;

public class CameraResult extends BaseObservable {

    /**
     * Used only to look up the pass and fail string resources. The one-argument constructor leaves
     * every flag false.
     */
    private Context context;
    /**
     * 人脸检测结果
     */
    private boolean faceCheckResult;
    /**
     * 光照检测结果
     */
    private boolean lightCheckResult;
    /**
     * 手势检测结果
     */
    private boolean gestureCheckResult;
    /**
     * 是否都成功,判断CameraButton的改变
     */
    private boolean sucess;

    public CameraResult(Context context) {
        this.context = context;
    }

    public CameraResult(Context context, boolean faceCheckResult, boolean lightCheckResult, boolean gestureCheckResult) {
        this.faceCheckResult = faceCheckResult;
        this.lightCheckResult = lightCheckResult;
        this.gestureCheckResult = gestureCheckResult;
        this.context = context;
            // Success needs all three checks to pass: face true, light true and gesture false
            // gives false.
            sucess = faceCheckResult && lightCheckResult && gestureCheckResult;

    }

    public boolean isFaceCheckResult() {
        return faceCheckResult;
    }

    public void setFaceCheckResult(boolean faceCheckResult) {
        this.faceCheckResult = faceCheckResult;
    }

    public boolean isLightCheckResult() {
        return lightCheckResult;
    }

    public void setLightCheckResult(boolean lightCheckResult) {
        this.lightCheckResult = lightCheckResult;
    }

    public boolean isGestureCheckResult() {
        return gestureCheckResult;
    }

    public void setGestureCheckResult(boolean gestureCheckResult) {
        this.gestureCheckResult = gestureCheckResult;
    }

    @Bindable
    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
        notifyPropertyChanged(11);
    }


    /**
     * Shows the check-mark drawable after success and the shutter drawable otherwise, so the same
     * button changes its look.
     */
    public int getCameraImage() {
        return sucess ? R.drawable.button_check : R.drawable.button_shutter;
    }

    public String getFaceCheckString() {
        return faceCheckResult ? context.getString(R.string.pass) : context.getString(R.string.fail);
    }

    public String getGestureCheckString() {
        return gestureCheckResult ? context.getString(R.string.pass) : context.getString(R.string.fail);
    }

    public String getLightCheckString() {
        return lightCheckResult ? context.getString(R.string.pass) : context.getString(R.string.fail);
    }

    /**
     * Returns a View visibility constant: the retake tip is hidden after success and shown
     * otherwise.
     */
    public int getRetakeTipVisible() {
        return sucess ? View.GONE : View.VISIBLE;
    }
}
