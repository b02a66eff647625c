/*
 * Shows a Camera preview on this SurfaceView and forwards each preview frame and each taken
 * picture to a CameraPreviewCallback. The caller calls initHolder to get surface events and
 * bindCamera to hand over an open Camera, and both must happen before the surface is created,
 * because surfaceCreated drives the camera. When the surface is created, the display orientation
 * and preview size are set, a frame buffer sized from the preview size and format is queued, and
 * the preview starts with buffered callbacks. Each frame then passes through onPreviewFrame, which
 * queues another buffer only when setAddCallBackBuffer(true) was given. releaseCamera stops the
 * preview.
 */
package us.cymezo.shangchao.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import us.cymezo.shangchao.listeners.CameraPreviewCallback;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CameraHelper;
import us.cymezo.shangchao.utils.Logger;

public class MyCamera extends SurfaceView implements Camera.PictureCallback, Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Screen size in pixels, read once in the constructor and passed to CameraHelper.findBestSize
     * when the preview size is chosen.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by bindCamera; surfaceCreated releases it and sets it to null when setup throws.
     */
    private Camera camera;

    private SurfaceHolder holder;

    /**
     * Cast to Activity to read the display rotation, so this view must be created with an Activity
     * context.
     */
    private Context context;
    private CameraPreviewCallback callbackCamera;
    /**
     * Frame buffer given to the camera; onPreviewFrame sets it back to null after every frame, so
     * prepareCallbackBuffer allocates a new array on each later frame.
     */
    private byte[] previewBuffer = null;
    /**
     * Read on every frame; when false no buffer is queued again, and with
     * setPreviewCallbackWithBuffer the camera then delivers no more frames once the queued buffer
     * has been used.
     */
    private boolean useCallbackBuffer;
    private static final SparseIntArray rotationDegrees = new SparseIntArray();

    //界面方向与角度的对应表
    static {
        // Maps each display rotation constant to degrees, for example ROTATION_90 to 0 and
        // ROTATION_180 to 270.
        rotationDegrees.append(Surface.ROTATION_0, 90);
        rotationDegrees.append(Surface.ROTATION_90, 0);
        rotationDegrees.append(Surface.ROTATION_180, 270);
        rotationDegrees.append(Surface.ROTATION_270, 180);
    }

    /**
     * 初始化 相机view
     */
    @RequiresApi
    public MyCamera(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        screenWidth = AppUtil.getScreenWidth(getContext());
        screenHeight = AppUtil.getScreenHeight(getContext());
    }

    /**
     * 创建画像holder
     */
    public void initHolder() {
        Logger.logDebug("设置holder");
        holder = getHolder();
        // Without this registration surfaceCreated never runs and the preview never starts.
        holder.addCallback(this);
        // Devices older than API 11 need a push-buffer surface for camera preview; newer versions
        // set the type themselves.
        if (Build.VERSION.SDK_INT < 11) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * 准备好数组
     *
     * @param callbackBuffer 是否向相机添加回调缓冲区
     */
    public void prepareCallbackBuffer(boolean callbackBuffer) {

        // Does nothing when the flag is false; otherwise an existing buffer is reused or a new one
        // is allocated, and either way it is queued with the camera.
        if (callbackBuffer) {
            if (previewBuffer == null) {
                // Size is width × height × bits per pixel ÷ 8; a 640×480 NV21 preview gives 640 ×
                // 480 × 12 ÷ 8 = 460800 bytes.
                previewBuffer = new byte[
                        (camera.getParameters()
                                .getPreviewSize().width *
                                camera.getParameters()
                                        .getPreviewSize().height *
                                ImageFormat.getBitsPerPixel(camera.getParameters()
                                        .getPreviewFormat())) / 8];
            }
            camera.addCallbackBuffer(previewBuffer);
        }

    }

    /**
     * Takes effect from the next preview frame, where onPreviewFrame reads the flag.
     */
    public void setAddCallBackBuffer(boolean addCallBackBuffer) {
        this.useCallbackBuffer = addCallBackBuffer;
    }

    /**
     * 绑定相机
     */
    public void bindCamera(CameraPreviewCallback callbackCamera, Camera camera) {
        Logger.logDebug("设置摄像头");
        // Only stores the references; the camera is configured and the preview started later, in
        // surfaceCreated.
        this.camera = camera;
        this.callbackCamera = callbackCamera;
    }

    /**
     * 刷新相机
     */
    private void refreshCamera() {
        Logger.logDebug("刷新摄像头");
        // Sets the orientation first and then applies the preview size from createParameters;
        // surfaceCreated calls it before startPreview.
        if (camera != null) {
            requestLayout();
            int deviceRotation = ((Activity) context).getWindowManager()
                    .getDefaultDisplay()
                    .getRotation();

            setCameraOrientation();
            camera.setParameters(createParameters());
        }
    }


    /**
     * 设置相机预览的显示方向
     */
    public void setCameraOrientation() {
        // Reads the CameraInfo of the camera id from CameraHelper.findFrontCamera, whichever
        // Camera was passed to bindCamera.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraHelper.findFrontCamera(), cameraInfo);
        //获取当前界面方向
        int rotation = ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getRotation();
        //根据当前界面方向设置
        int degree = 0;
        // A rotation outside the four constants leaves degree at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }

        Logger.logDebug(cameraInfo.orientation + "摄像头旋转角度");

        // Adds the sensor orientation to the display rotation; the subtraction from 360 then
        // offsets the mirrored front-camera image. For example, sensor 270 at rotation 0 gives 270
        // and then 90, and sensor 270 at rotation 90 gives 0 and then 0.
        int result = (cameraInfo.orientation + degree) % 360;
        result = (360 - result) % 360;

        try {
            // If setDisplayOrientation throws, the error is only reported with a short toast
            // asking to check the camera permission, and the method returns normally.
            camera.setDisplayOrientation(result);
        } catch (Exception e) {
            AppUtil.showShortToast("请检查摄像头权限是否开启");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Camera.Parameters createParameters() {
        // Returns the camera's current parameters with only the preview size changed; they apply
        // only once the caller passes them to setParameters.
        Camera.Parameters parameters = camera.getParameters();
        for (int i = 0; i < parameters.getSupportedPreviewSizes().size(); i++) {
            Logger.logDebug
                    ("摄像头支持的宽和高" + parameters.getSupportedPreviewSizes().get(i).width + "--------" + parameters.getSupportedPreviewSizes().get(i).height);
        }
        //找到手机支持的 相机支持的最佳分辨率
        Camera.Size bestSize = CameraHelper.findBestSize(screenWidth,
                screenHeight, parameters.getSupportedPreviewSizes());

        Logger.logDebug("宽和高" + screenWidth + "*" + screenHeight);
        //把最佳分辨率设置到参数中
        parameters.setPreviewSize(bestSize.width, bestSize.height);
        Logger.logDebug("照相机的宽和高" + parameters.getPreviewSize().width + "*" + parameters.getPreviewSize().height);
        return parameters;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // The order matters: parameters are applied before the buffer is sized from
            // getPreviewSize, and the buffer is queued and the callback set before startPreview,
            // so the first frame has a buffer to fill.
            refreshCamera();
            camera.setPreviewDisplay(holder);
            //指定预览回调使用我们额外提供的数据数组
            //创建预览回调时使用的额外缓冲区
            previewBuffer = new byte[
                    (camera.getParameters()
                            .getPreviewSize().width *
                            camera.getParameters()
                                    .getPreviewSize().height *
                            ImageFormat.getBitsPerPixel(camera.getParameters()
                                    .getPreviewFormat())) / 8];
            //设置缓冲区
            camera.addCallbackBuffer(previewBuffer);
            //设置相机监听器，并在其中使用缓冲区
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            Logger.logDebug("摄像头打开");
        } catch (Exception e) {
            // Any failure here, including from setParameters or setPreviewDisplay, releases the
            // camera and clears the field, so a camera must be bound again before reuse.
            camera.release();
            camera = null;
            Log.d("相机", "错误信息 " + e.getMessage());
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        Logger.logDebug("关闭了相机");
        if (camera == null) {

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Logger.logDebug("surfacechange" + format);
    }

    /**
     * 预览回调
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // The camera parameter hides the field: the field decides which branch runs, while the
        // parameter is what gets forwarded.
        if (this.camera != null) {
            // Runs before the callback and queues a buffer only when useCallbackBuffer is true.
            prepareCallbackBuffer(useCallbackBuffer);
            if (callbackCamera != null) {
                callbackCamera.onPreviewFrame(bytes, camera);
            } else {
                Logger.logDebug("回调失败");
            }

        } else {
            if (callbackCamera != null) {
                callbackCamera.onPreviewFrame(null, null);
            }
        }
        // Clearing the reference makes the next prepareCallbackBuffer call allocate a new array
        // instead of queuing the one just delivered.
        previewBuffer = null;
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {
        // Pictures arrive here only when this view was passed to takePicture as the
        // PictureCallback, and they are forwarded only if a callback is bound.
        if (callbackCamera != null) {
            callbackCamera.onPictureTaken(bytes, camera);
        }
    }


    public synchronized void releaseCamera() {
        // Detaches the preview callback and stops the preview, but does not call release, so the
        // Camera stays open and bound; errors are logged, not rethrown.
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug("摄像头释放失败");
            }
        }
    }
}
