/*
 * Runs the face-photo flow: each fragment reports back through onResultReceived with a step code
 * that returns to the camera (1), shows the check result (2), opens login with the image path (3)
 * or starts an upload (4). The startType extra is read once and passed to both fragments. Its
 * value 2 makes the upload's end, signalled by onPositionRemoved(1), close the activity with
 * RESULT_OK. The uploading flag connects case 4 to onKeyDown, which swallows Back until the upload
 * is reported finished.
 */
package us.cymezo.shangchao.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;

import us.cymezo.shangchao.Models.CheckResult;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.binding.CameraActivityBinding;
import us.cymezo.shangchao.fragment.CameraFragment;
import us.cymezo.shangchao.fragment.CameraResultFragment;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.UploadManager;

// 拍照界面
public class CameraActivity extends MyActivity implements EmployeeListener, LoadingListener {
    private CameraActivityBinding binding;
    /**
     * Launch mode from the intent; forwarded to both fragments, and only the value 2 makes
     * onPositionRemoved(1) finish the activity.
     */
    private int startType;
    /**
     * True from the start of an upload until onPositionRemoved(1); onKeyDown reads it to decide
     * whether Back is swallowed.
     */
    private boolean uploading = false;
    /**
     * Last path reported by a fragment; every onResultReceived overwrites it, even for steps that
     * don't use it, and the result screen, login and upload all read it.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera); // activity_camera.xml
        // Must follow setContentView, because onInitData reaches the navigation bar through
        // binding.
        onInitData();
    }

    //设置相机引导界面的初始数据
    @Override
    protected void onInitData() {
        readIntent();
        // Left, right and drawer clicks on the bar come back to this activity's onLeftClick,
        // onRightClick and onDrawerClick.
        binding.cameraNavigation.setOnClickNaviButtonListener(this);
        showCameraFragment(); // 照相页面
    }

    private void readIntent() {
        if (getIntent() != null) {
            // getInt yields 0 when the key is absent, so neither fragment nor onPositionRemoved
            // sees mode 2 then.
            startType = getIntent().getExtras().getInt("启动拍照");
        }
    }

    //监听结果
    @Override
    public void onResultReceived(Bundle data) {
        // Codes other than 1 to 4 do nothing beyond updating imagePath; missing flags read as
        // false.
        int nextFragment = data.getInt("bundle中的Key值用来存放从那个fragment传过来");
        //imagePath是File的路径
        imagePath = data.getString("bundle中的Key值用来存放传给activty的string值");
        boolean haveFace = data.getBoolean("faceCheckResult");
        boolean faceGes = data.getBoolean("faceGestureResult");
        boolean faceLight = data.getBoolean("faceLightResult");
        // Built for every result but only used by step 2.
        CheckResult checkResult = new CheckResult(haveFace, faceGes, faceLight);
        switch (nextFragment) {
            //返回拍照界面
            case 1:
                showCameraFragment();
                break;
            //图片拍照完成，进入校验界面
            case 2:
                showResultFragment(checkResult);
                break;
            //登录
            case 3:
                openLogin();
                break;
            //上传图片
            case 4:
                // The upload runs off the UI thread. It reads the imagePath field at the moment
                // the thread runs. Back is blocked until onPositionRemoved(1) ends the upload.
                uploading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadAvatar(imagePath);
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onPositionSelected(int position) {
        switch (position) {
            case 1:
                // Position 1 ends the activity with RESULT_OK whatever startType is; other
                // positions are ignored.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onPositionRemoved(int position) {
        switch (position) {
            case 1:
                // Clearing the flag re-enables Back; with any startType other than 2 the activity
                // stays open after the upload.
                uploading = false;
                if (startType == 2) {
                    setResult(RESULT_OK);
                    finish();
                }
            default:
                break;
        }

    }

    @Override
    public void onEmployeeSelected(Employee e) {
    }

    //显示拍照界面并设置标题等信息
    private void showCameraFragment() {
        binding.cameraNavigation.setTitleText(R.string.facecollect);
        binding.cameraNavigation.showLeftBar();
        binding.cameraNavigation.hideRightText();
        replaceFragment(CameraFragment.newInstance(startType), 1, R.id.register_container);
        Logger.logDebug("加载了拍照界面");
    }

    //显示拍照校验界面
    private void showResultFragment(CheckResult checkResult) {
        binding.cameraNavigation.setTitleText(R.string.facecollect);
        binding.cameraNavigation.showLeftBar();
        binding.cameraNavigation.hideRightText();
        replaceFragment(CameraResultFragment.newInstance(imagePath, checkResult, startType,
                null, -1, 0.0, 0.0), 2, R.id.register_container);
        Logger.logDebug("加载结果界面");
    }

    //打开登录界面
    private void openLogin() {
        // Login gets start code 2 and the current image path as extras.
        Intent intent = new Intent(CameraActivity.this, LoginActivity.class);
        intent.putExtra("启动", 2);
        intent.putExtra("保存图片的路径", imagePath);
        startActivity(intent);
    }

    @Override
    public void onLeftClick() {
        // Closes without setting a result, unlike onPositionSelected(1).
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onDrawerClick() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterExitReceiver in onDestroy.
        registerExitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterExitReceiver();
    }

    //上传头像
    private void uploadAvatar(String imagePath) {
        // Runs on the worker thread started by step 4; the key and token are read from preferences
        // when the upload begins.
        UploadManager.getInstance().upload(imagePath,
                PrefsManager.getInstance().getString("上传头像的key"),
                PrefsManager.getInstance().getString("上传头像的令牌"), null, null);
    }

    //当在上传照片的过程中，禁止用户点击返回键。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only Back is swallowed, and only while uploading; every other key goes to the default
        // handling.
        if (uploading && keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtil.showShortToast("正在上传照片，请稍等");
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
