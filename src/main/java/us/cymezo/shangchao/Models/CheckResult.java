/*
 * Holds one frame's face detection data and the pass flags derived from it. A result built from
 * raw data is evaluated by getCheckResult or getCheckResultForToast. Each runs position, pose and
 * light tests through CameraHelper and returns a new CheckResult that carries the copied data and
 * the flags; the receiver itself is not changed. All flags stay false unless at least one face was
 * found.
 */
package us.cymezo.shangchao.Models;

import us.cymezo.shangchao.utils.CameraHelper;
import us.cymezo.shangchao.utils.Logger;

public class CheckResult {
    private int faceAmount;
    private int[] faceRect;
    private int[] facePoints;
    private int[] facePose;
    private int faceLight;

    private int[] frameRect;

    private boolean faceCheckResult = false;
    /**
     * Per-side position flags, all false by default. The getter hands out this array itself, so
     * writes through it change this object.
     */
    private boolean[] faceCheckResultArray = new boolean[]{false,false,false};
    private boolean facePoseCheckResult = false;
    private boolean ligthCheckResult = false;

    public CheckResult(){
        faceCheckResult = false;
        facePoseCheckResult = false;
        ligthCheckResult = false;

    }

    /**
     * Raw-data constructor used before evaluation; every pass flag keeps its false default.
     */
    public CheckResult(int faceAmount, int[] faceRect, int[] facePoints, int[] facePose, int faceLight,int[] frameRect) {
        this.faceAmount = faceAmount;
        this.faceRect = faceRect;
        this.facePoints = facePoints;
        this.facePose = facePose;
        this.faceLight = faceLight;
        this.frameRect = frameRect;
    }

    /**
     * Flags-only constructor; the raw detection fields stay zero or null.
     */
    public CheckResult(boolean faceCheckResult, boolean facePoseCheckResult, boolean ligthCheckResult) {
        this.faceCheckResult = faceCheckResult;
        this.facePoseCheckResult = facePoseCheckResult;
        this.ligthCheckResult = ligthCheckResult;
    }

    public boolean[] getFaceCheckResultArray() {
        return faceCheckResultArray;
    }

    public void setFaceCheckResultArray(boolean[] faceCheckResultArray) {
        this.faceCheckResultArray = faceCheckResultArray;
    }

    public int getFaceAmount() {
        return faceAmount;
    }

    public void setFaceAmount(int faceAmount) {
        this.faceAmount = faceAmount;
    }

    public int[] getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(int[] faceRect) {
        this.faceRect = faceRect;
    }

    public int[] getFacePoints() {
        return facePoints;
    }

    public void setFacePoints(int[] facePoints) {
        this.facePoints = facePoints;
    }

    public int[] getFacePose() {
        return facePose;
    }

    public void setFacePose(int[] facePose) {
        this.facePose = facePose;
    }

    public int getFaceLight() {
        return faceLight;
    }

    public void setFaceLight(int faceLight) {
        this.faceLight = faceLight;
    }

    public boolean isFaceCheckResult() {
        return faceCheckResult;
    }

    public void setFaceCheckResult(boolean faceCheckResult) {
        this.faceCheckResult = faceCheckResult;
    }

    public boolean isFacePoseCheckResult() {
        return facePoseCheckResult;
    }

    public void setFacePoseCheckResult(boolean facePoseCheckResult) {
        this.facePoseCheckResult = facePoseCheckResult;
    }

    public boolean isLigthCheckResult() {
        return ligthCheckResult;
    }

    public void setLigthCheckResult(boolean ligthCheckResult) {
        this.ligthCheckResult = ligthCheckResult;
    }

    /**
     * 检查面部信息是否符合要求
     */
    public CheckResult getCheckResult() {

        // The copy starts with every flag false and takes the amount, light, rect, pose and
        // points, but not frameRect.
        CheckResult checkResult = new CheckResult();
        checkResult.setFaceAmount(faceAmount);
        checkResult.setFaceLight(faceLight);
        checkResult.setFaceRect(faceRect);
        checkResult.setFacePose(facePose);
        checkResult.setFacePoints(facePoints);

        // With no face, for example faceAmount 0, none of the tests runs and the returned result
        // fails all three checks.
        if (faceAmount >= 1) {
            //**************************检查面部位置******************************************************//
            if (CameraHelper.getInstance().isFaceInFrame(faceRect,frameRect)) {
                checkResult.setFaceCheckResult(true);
            }
            //**************************检查面部姿态******************************************************//
            if (CameraHelper.isFaceFrontal(facePose)) {
                checkResult.setFacePoseCheckResult(true);
            }

            //***************************通过光线强度*****************************************************//
            if (CameraHelper.exceedsThreshold(faceLight)) {
                checkResult.setLigthCheckResult(true);
            }
        }
        return checkResult;
    }
    /**
     * 用于输出Toast显示检测结果
     */

    public CheckResult getCheckResultForToast(){
        // Makes the same evaluation as getCheckResult, but the position test uses CameraHelper's
        // detailed result so that individual flags can be reported in a toast.
        CheckResult checkResult = new CheckResult();
        checkResult.setFaceAmount(faceAmount);
        checkResult.setFaceLight(faceLight);
        checkResult.setFaceRect(faceRect);
        checkResult.setFacePose(facePose);
        checkResult.setFacePoints(facePoints);

        if (faceAmount >= 1) {Logger.logDebug("获取结果成功");
            //**************************检查面部位置******************************************************//
            boolean[] checkfaceCheckResultArray = CameraHelper.getInstance().checkFaceInFrameDetailed(faceRect, frameRect);
            if (checkfaceCheckResultArray[0]) {
                checkResult.getFaceCheckResultArray()[0] = true;
            }
            if (checkfaceCheckResultArray[1]) {
                checkResult.getFaceCheckResultArray()[1] = true;
            }
            if (checkfaceCheckResultArray[0] && checkfaceCheckResultArray[1] &&checkfaceCheckResultArray[2]&& checkfaceCheckResultArray[3]) {
                checkResult.setFaceCheckResult(true);
            }

            //**************************检查面部姿态******************************************************//
            if (CameraHelper.isFaceFrontal(facePose)) {
                checkResult.setFacePoseCheckResult(true);
            }

            //***************************通过光线强度*****************************************************//
            if (CameraHelper.exceedsThreshold(faceLight)) {
                checkResult.setLigthCheckResult(true);
            }
        }
        return checkResult;
    }

}
