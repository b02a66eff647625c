/*
 * Camera and face-check helpers: finding the front camera, picking a preview size, rotating and
 * converting semi-planar YUV frames, reading EXIF rotation, and judging a detected face's pose,
 * size and position against a guide rectangle. Most members are static. The two face-frame checks
 * are instance methods reached through getInstance(). Both share the signed area helpers
 * polygonArea and rectArea.
 */
package us.cymezo.shangchao.utils;

import android.hardware.Camera;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraHelper {
    /**
     * Nothing in this class reassigns it, so findBestSize always swaps its width and height.
     */
    private  static boolean swapDimensions =true;
    private static CameraHelper INSTANCE;
    /**
     * Lazily creates one shared instance, needed only for the instance face-frame checks.
     */
    public static CameraHelper getInstance(){
        if(INSTANCE == null){
            INSTANCE = new CameraHelper();
        }
        return INSTANCE;
    }
    /**
     * Cameras are checked in index order and the first front-facing one wins.
     */
    @SuppressWarnings("deprecation")
/**
 * 寻找前置摄像头的ID
 * @return 前置摄像头ID, 没有则返回-1
 */
    public static int findFrontCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                Logger.logDebug("前置摄像头");
                break;
            }
        }
        return cameraId;
    }

    /**
     * 判断摄像头ID是否有效
     * @param cameraId 摄像头ID
     * @return 存在该摄像头ID返回:ture 不存在返回:false
     */
    public static boolean isValidCameraId(int cameraId){
        // Only -1 counts as invalid; any other value, negative or not, is taken as a real ID.
        if(cameraId != -1){
            return true;
        }else
            return false;
    }

    /**
     * 根据屏幕真实的水平和宽度以及接口返回的宽和高的大小计算最适合的宽高
     * @param width 宽
     * @param height 高
     * @param rawSupportedSizes 系统接口返回的宽和高数组
     * @return 最适合的宽和高
     */
    public static Camera.Size findBestSize(int width, int height, List<Camera.Size> rawSupportedSizes) {
        // The swap means a request for 1080 by 1920 is matched against sizes listed as 1920 by
        // 1080.
        if (swapDimensions){
            final int temp = width;
            //noinspection SuspiciousNameCombination
            width = height;
            height = temp;
        }

        //预览尺寸和照片由于尺寸不一样，如果要求预览和照片一致那就需要屏幕尺寸和照片的尺寸一样就行了
        for (Camera.Size size : rawSupportedSizes) {
            //如果预览和屏幕宽高相等就可以了
            if (size.width == width && size.height == height){
                return size;
            }
        }

        // With no exact match, the nearest width/height ratio wins. The list is reversed in place
        // and stays reversed for the caller. Because of <=, ties go to the entry that came first
        // in the original order. An empty list returns null.
        float targetRatio = (float)width/ height;
        float diff ,minRatioDiff = Float.MAX_VALUE;
        Camera.Size bestSize = null;
        Collections.reverse(rawSupportedSizes);
        for (Camera.Size size : rawSupportedSizes) {
            float supportedRatio = (float)size.width/size.height;
            diff = Math.abs(targetRatio - supportedRatio);
            if (diff <= minRatioDiff){
                minRatioDiff = diff;
                bestSize = size;
            }
        }

        return bestSize;
    }
    public static byte[] rotateYuvClockwise(byte[] src, int width, int height) {
        // src is read as width*height luma bytes followed by height/2 rows of interleaved chroma
        // pairs, width bytes each. The output is the frame turned 90 degrees clockwise (height
        // wide, width tall). Width must be even for the pair loop.
        byte[] result = new byte[width * height * 3/2];
        //旋转Y
        int k = 0;
        for (int i = 0; i < width; i++) {
            for (int j = height - 1; j >= 0; j--) {
                result[k] = src[j * width + i];
                k++;
            }
        }

        //旋转UV
        k = width * height * 3 / 2 - 1;
        for (int i = width - 1; i > 0; i -= 2) {
            for (int j = 0; j < height/2; j++) {
                result[k] = src[width * height + j * width + i];
                k--;
                result[k] = src[width * height + j * width + (i - 1)];
                k--;
            }
        }

        return result;
    }
    public static byte[] rotateYuvCounterClockwise(byte[] src, int width, int height) {
        byte[] result = new byte[width * height * 3/2];
        //旋转Y
        int k = 0;
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                result[k] = src[j * width + i];
                k++;
            }
        }

        //旋转UV
        k = width * height * 3 / 2 - 1;
        for (int i = 0; i < width; i += 2) {
            for (int j = height/2 - 1; j >= 0; j--) {
                result[k] = src[width * height + j * width + (i + 1)];
                k--;
                result[k] = src[width * height + j * width + i];
                k--;
            }
        }

        return result;
    }

    //yuv转rgb
    public static void yuvToArgb(int[] rgba, byte[] yuv, int width, int height) {
        // Fixed-point conversion with coefficients scaled by 1024. Each chroma pair is read V
        // first, then U, and serves two adjacent pixels. Two rows share one chroma row via j >> 1.
        // rgba needs at least width*height entries.
        final int frameSize = width * height;

        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;

            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) yuv[yp])) - 16;
                if (y < 0) {
                    y = 0;
                }

                if ((i & 1) == 0) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }

                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                // Clamping to 0..262143 keeps 18 bits, and the shifts keep bits 10-17 for each
                // channel. For Y 235 with neutral chroma: y = 219, 1192*219 = 261048, and 261048
                // >> 10 = 254.
                r = r < 0 ? 0 : r > 262143 ? 262143 : r;
                g = g < 0 ? 0 : g > 262143 ? 262143 : g;
                b = b < 0 ? 0 : b > 262143 ? 262143 : b;

                rgba[yp] = ((r << 6) & 0xff0000)
                        | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff) | 0xff000000;
            }
        }
    }

    //是否大于阈值
    public static boolean exceedsThreshold(int light) {
        // Strictly above 40; 40 itself fails.
        return light > 40;
    }

    //人脸正对平面的二维转角
    public static boolean isFaceFrontal(int[] angles){
        Logger.logDebug("俯仰角"+angles[0]+"左右倾斜角"+angles[1]+"平面旋转角"+angles[2]);
        // All bounds are exclusive: the first angle, logged as pitch, must be within ±30, the
        // second within ±20 and the third within ±10.
        return angles[0] < 30
                && angles[0] > -30
                && angles[1] < 20
                && angles[1] > -20
                && angles[2] < 10
                && angles[2] > -10
               ;
    }
    /**
     * Shoelace formula over corners in the order 0, 1, 3, 2, where corner n is (points[2n],
     * points[2n+1]). The result is signed: (0,0), (10,0), (0,10), (10,10) give +100, and the
     * opposite winding gives -100, which fails the ratio checks.
     */
    private double polygonArea(int[] points) {
        return (points[0] * points[3] - points[2] * points[1]
                + points[2] * points[7] - points[6] * points[3]
                + points[6] * points[5] - points[4] * points[7]
                + points[4] * points[1] - points[0] * points[5]
        ) / 2.0;
    }


    private static double rectArea(int[] rect) {
        return (rect[2] - rect[0]) * (rect[3] - rect[1]);
    }

    /**
     * 判断人脸是否stay in rect
     * @param points 人脸四个角点的坐标
     * @param rect 矩形的左上角+右下角坐标
     * @return 人脸是否位于矩形内
     */
    public boolean isFaceInFrame(int[] points, int[] rect) {
        int faceX = (points[0] + points[2] + points[4] + points[6]) / 4;
        int faceY = (points[1] + points[3] + points[5] + points[7]) / 4;
        int stayRegionW = Math.abs(rect[2] - rect[0])/3;
        int stayRegionH = Math.abs(rect[3] - rect[1])/3;
        Logger.logDebug("人脸面积"+polygonArea(points));
        Logger.logDebug("方框面积"+rectArea(rect));

        // The area ratio must lie strictly between 0.5 and 3.0, then the centre must be strictly
        // inside; a 10000 rectangle with a 6000 face gives 0.6 and passes the first test.
        if (polygonArea(points)/rectArea(rect) > 0.5
                && polygonArea(points)/rectArea(rect) < 3.0) {
            Logger.logDebug("人脸大小检测通过");
            Logger.logDebug("人脸中间的坐标" + faceX + "----" + faceY);
            Logger.logDebug("方框缩小后的位置" + rect[0] + "----" + rect[2]);
            Logger.logDebug("方框缩小后的位置" + rect[1] + "----" + rect[3]);
            if (faceX > rect[0]
                    && faceX < rect[2]
                    && faceY > rect[1]
                    && faceY < rect[3]) {
                Logger.logDebug("人脸位置检测通过");
                return true;
            }
            else{
                return  false;
            }

        } else{

            return false;
        }
    }

    /**
     * 返回人脸是否位于矩形内面积是否符合以及位置符合的数组
     * @param points 人脸四个角点的坐标
     * @param rect 矩形的左上角+右下角坐标
     * @return 各项条件是否符合
     */
    public boolean[] checkFaceInFrameDetailed(int[] points, int[] rect) {
        // Index 0 is set when the ratio is above 0.5 and index 1 when it is below 3.0. Indexes 2
        // and 3 are set together when the centre is inside. Every test runs, so callers see each
        // failure.
        boolean[] isOk = {false,false,false,false};
        int faceX = (points[0] + points[2] + points[4] + points[6]) / 4;
        int faceY = (points[1] + points[3] + points[5] + points[7]) / 4;
        int stayRegionW = Math.abs(rect[2] - rect[0])/3;
        int stayRegionH = Math.abs(rect[3] - rect[1])/3;
        Logger.logDebug("人脸面积"+polygonArea(points));
        Logger.logDebug("方框面积"+rectArea(rect));
        if (polygonArea(points)/rectArea(rect) > 0.5){
            Logger.logDebug("大于最小值");
            isOk[0] = true;
        }
        if (polygonArea(points)/rectArea(rect) < 3.0){
            Logger.logDebug("小于最大值");
            isOk[1] = true;
        }

        Logger.logDebug("人脸中间的坐标" + faceX + "----" + faceY);
        Logger.logDebug("方框缩小后的位置" + rect[0] + "----" + rect[2]);
        Logger.logDebug("方框缩小后的位置" + rect[1] + "----" + (rect[3] + stayRegionH/3));
        // The bottom edge is extended by a ninth of the height: a height of 90 gives stayRegionH
        // 30, so faceY must stay below rect[3] + 10.
        if (faceX > rect[0]
                && faceX < rect[2]
                && faceY > rect[1]
                && faceY < rect[3]+stayRegionH/3) {
            Logger.logDebug("人脸中间的坐标" + faceX + "----" + faceY);
            Logger.logDebug("方框缩小后的位置" + (rect[0]+stayRegionW) + "----" + (rect[2]-stayRegionW));
            Logger.logDebug("方框缩小后的位置" + (rect[1]+stayRegionH/2) + "----" + (rect[3]-stayRegionH/2));
            Logger.logDebug("人脸位置检测通过");
            isOk[2] = true;
            isOk[3] = true;
        }
        return isOk;
    }

    /**
     * Only the three plain rotation tags map to degrees. Normal, flipped, transposed or missing
     * orientation, and any IOException, all give 0.
     */
    public static int getExifRotation(String picPath) {
        int degree =0;
        try {
            ExifInterface exifInterface = new ExifInterface(picPath);
            int orientation =exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            Logger.logDebug("这是照片的旋转角度"+ orientation);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree =90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree =180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree =270;
                    break;
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return degree;
    }

}
