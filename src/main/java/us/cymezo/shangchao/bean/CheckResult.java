/*
 * Holds one frame's face-detection data: face count, face rectangle, landmark points, pose, light
 * level and the on-screen frame rectangle. It turns that data into pass/fail flags. getCheckResult
 * and getCheckResultForToast each build a fresh CheckResult carrying the same raw data, and set
 * its flags by calling CameraHelper checks for position in the frame, frontal pose and light
 * level. Flags start false and are raised only when at least one face was detected, so a zero face
 * count yields an all-false result. The toast variant also records the two rectangle sub-checks in
 * faceCheckResultArray.
 */
package us.cymezo.shangchao.bean;

import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CameraHelper;

public class CheckResult {
    private int faceAmount;
    /**
     * Arrays are stored by reference, so the objects built by the two getters share them with this
     * one rather than holding copies.
     */
    private int[] faceRect;
    private int[] facePoints;
    private int[] facePose;
    /**
     * Set only by the six-argument constructor and not copied into the objects the getters return,
     * so those objects hold null here.
     */
    private int[] frameRect;
    private int faceLight;
    
    //检测结果
    private boolean faceCheckResult = false;
    /**
     * Four slots, but only indices 0 and 1 are written in this class, by getCheckResultForToast.
     * Being a field initializer, each new instance gets its own array.
     */
    private boolean[] faceCheckResultArray = {false,false,false,false};
    private boolean facePoseCheckResult = false;
    private boolean ligthCheckResult = false;
    /**CheckResult对象的初始化, 默认检测结果全为false
     */
    public CheckResult() {
        // Restates the defaults; both getters rely on a new instance starting with every flag
        // false.
        this.faceCheckResult = false;
        this.facePoseCheckResult = false;
        this.ligthCheckResult = false;
    }
    
    /**CheckResult对象的初始化
     * @param faceAmount
     * @param faceRect
     * @param facePoints
     * @param facePose
     * @param faceLight
     * @param frameRect
     */
    public CheckResult(int faceAmount, int[] faceRect, int[] facePoints, int[] facePose, int faceLight,int[] frameRect) {
        // Stores raw detector output only. The flags stay false, and the getters return a new
        // object rather than updating this one.
        this.faceAmount = faceAmount;
        this.faceRect = faceRect;
        this.facePoints = facePoints;
        this.facePose = facePose;
        this.faceLight = faceLight;
        this.frameRect = frameRect;
    }
    
    /**CheckResult对象的初始化, 三个检测结果
     * @param faceCheckResult 脸部是否在框内
     * @param facePoseCheckResult 人姿态检测结果
     * @param ligthCheckResult 光线强度检测结果
     */
    public CheckResult(boolean faceCheckResult, boolean facePoseCheckResult, boolean ligthCheckResult) {
        // Builds a result from ready-made flags. The raw data stays at zero and null, so calling a
        // getter on this object yields all-false flags because faceAmount is 0.
        super();
        this.faceCheckResult = faceCheckResult;
        this.facePoseCheckResult = facePoseCheckResult;
        this.ligthCheckResult = ligthCheckResult;
    }

    /**
     * Returns a new object and leaves this one unchanged. The in-frame check goes through the
     * CameraHelper singleton, while the pose and light checks are static calls.
     */
    public CheckResult getCheckResult(){
        CheckResult checkResult = new CheckResult();
        checkResult.setFaceAmount(faceAmount);
        checkResult.setFaceRect(faceRect);
        checkResult.setFaceLight(faceLight);
        checkResult.setFacePose(facePose);
        checkResult.setFacePoints(facePoints);
        // Example: with faceAmount 0, all three flags stay false, whatever the rectangles, pose
        // and light hold.
        if (faceAmount >= 1) {
            if (CameraHelper.getInstance().isFaceInFrame(faceRect, frameRect)) {
                checkResult.setFaceCheckResult(true);
            }
            if (CameraHelper.isFaceFrontal(facePose)) {
                checkResult.setFacePoseCheckResult(true);
            }
            // The light flag is raised only when exceedsThreshold accepts faceLight; otherwise it
            // keeps its default false.
            if (CameraHelper.exceedsThreshold(faceLight)) {
                checkResult.setLigthCheckResult(true);
            }
        }
        return checkResult;
    }
    
    /**根据检测对象的结果, 返回检测结果checkResult对象, 方便吐司提示部分指标不符合
     */
    public CheckResult getCheckResultForToast(){
        CheckResult checkResult = new CheckResult();
        checkResult.setFaceAmount(faceAmount);
        checkResult.setFaceRect(faceRect);
        checkResult.setFaceLight(faceLight);
        checkResult.setFacePose(facePose);
        checkResult.setFacePoints(facePoints);
        // The toast appears whenever a face is present, before any check runs, so it shows even
        // when every check later fails.
        if (faceAmount >= 1) {
            AppUtil.showShortToast("获取结果成功");
            // checkFaceInFrameDetailed must return at least two entries. The rectangle passes overall only
            // when entries 0 and 1 are both true.
            boolean[] checkResults = CameraHelper.getInstance().checkFaceInFrameDetailed(faceRect, frameRect);
            // Per-check results are written into the new object's own array through its live
            // getter, not through setFaceCheckResultArray.
            if (checkResults[0]) {
                checkResult.getFaceCheckResultArray()[0] = true;
            }
            if (checkResults[1]) {
                checkResult.getFaceCheckResultArray()[1] = true;
            }
            // Example: checkResults {true, false} sets slot 0 to true and leaves slot 1 and
            // faceCheckResult false.
            if (checkResults[0] && checkResults[1]) {
                checkResult.setFaceCheckResult(true);
            }
            if (CameraHelper.isFaceFrontal(facePose)) {
                checkResult.setFacePoseCheckResult(true);
            }
            if (CameraHelper.exceedsThreshold(faceLight)) {
                checkResult.setLigthCheckResult(true);
            }
        }
        return checkResult;
    }

    public int getFaceAmount() {
        return faceAmount;
    }

    /**
     * Returns the live array, so writes through it change this object's state directly.
     */
    public boolean[] getFaceCheckResultArray() {
        return faceCheckResultArray;
    }

    public int getFaceLight() {
        return faceLight;
    }

    public int[] getFacePoints() {
        return facePoints;
    }

    public int[] getFacePose() {
        return facePose;
    }

    public int[] getFaceRect() {
        return faceRect;
    }

    public boolean isFaceCheckResult() {
        return faceCheckResult;
    }

    public boolean isFacePoseCheckResult() {
        return facePoseCheckResult;
    }

    public boolean isLigthCheckResult() {
        return ligthCheckResult;
    }
    public void setFaceAmount(int faceAmount) {
        this.faceAmount = faceAmount;
    }

    public void setFaceCheckResult(boolean faceCheckResult) {
        this.faceCheckResult = faceCheckResult;
    }

    public void setFaceCheckResultArray(boolean[] faceCheckResultArray) {
        this.faceCheckResultArray = faceCheckResultArray;
    }

    public void setFaceLight(int faceLight) {
        this.faceLight = faceLight;
    }

    public void setFacePoints(int[] facePoints) {
        this.facePoints = facePoints;
    }

    public void setFacePose(int[] facePose) {
        this.facePose = facePose;
    }

    public void setFacePoseCheckResult(boolean facePoseCheckResult) {
        this.facePoseCheckResult = facePoseCheckResult;
    }

    public void setFaceRect(int[] faceRect) {
        this.faceRect = faceRect;
    }

    public void setLigthCheckResult(boolean ligthCheckResult) {
        this.ligthCheckResult = ligthCheckResult;
    }
    
    
}
