/*
 * Hosts the login and registration fragments in the sv_login container and switches between them
 * based on the launch intent, the title-bar buttons and the back key. onInitData reads the "启动"
 * extra. A value of 2 shows the registration page with the photo path from the intent; 1, 3 or 4
 * show the login page; any other value places no fragment here. The right title-bar button opens
 * CameraActivity when camera and storage permissions are already held. Otherwise it requests both
 * under code 10, and onRequestPermissionsResult then either opens the camera or exits the app.
 */
package us.cymezo.shangchao.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.binding.LoginActivityBinding;
import us.cymezo.shangchao.fragment.LogInFragment;
import us.cymezo.shangchao.fragment.RegisterInfoFragment;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PermissionChecker;

/**
 * 登录界面
 */

public class LoginActivity extends MyActivity implements EmployeeListener, LoadingListener {

    /**
     * Set in onCreate before onInitData runs, because initTitleBar and both page switches use it.
     */
    private LoginActivityBinding binding;
    private PermissionChecker permissionHelper;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is 0 until then,
     * so the first back press always shows the toast.
     */
    private long lastBackTime;
    private int fromWhere;//从哪里启动登录界面
    private String imagePath;//新建注册界面时的照片的路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        onInitData();
        onRefreshData();
    }

    @Override
    protected void onInitData() {
        permissionHelper = new PermissionChecker(this);
        initTitleBar();
        // An absent extra gives 0, which matches neither branch below.
        fromWhere = getIntent().getIntExtra("启动", 0);
        Logger.logDebug("fromewhere=" + fromWhere);
        if (fromWhere == 2) {
            // Read before showRegisterPage because RegisterInfoFragment is built from this path.
            imagePath = getIntent().getStringExtra("保存图片的路径");
            showRegisterPage();
        } else if (fromWhere == 1 || fromWhere == 3 || fromWhere == 4) {
            // 默认为登录页面
            showLoginPage(5);
        }
    }

    private void initTitleBar() {
        binding.loginNavigation.setTitleText(R.string.login);
        binding.loginNavigation.hideRightText();
        binding.loginNavigation.showLeftBar();
        binding.loginNavigation.setOnClickNaviButtonListener(this);
    }

    private void showRegisterPage() {
        Logger.logDebug("加载了注册界面");
        binding.loginNavigation.setTitleText(R.string.register);
        replaceFragment(RegisterInfoFragment.newInstance(imagePath), 1, R.id.sv_login);
    }

    private void showLoginPage(int fromWhere) {
        Logger.logDebug("加载了登录界面");
        binding.loginNavigation.setTitleText(R.string.login);
        // Overrides the left button that initTitleBar showed, so the login page has no left
        // button; the right text becomes the register label.
        binding.loginNavigation.hideLeftBar();
        binding.loginNavigation.setRightText(R.string.register);
        replaceFragment(new LogInFragment(), 2, R.id.sv_login);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerExitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterExitReceiver();
    }

    /**
     * 底栏左边按钮点击事件（login）
     */
    @Override
    public void onLeftClick() {
        // Compares the fragment's name as a string, so renaming RegisterInfoFragment would
        // silently stop this branch from matching.
        if (getFragmentName(R.id.sv_login).equals("RegisterInfoFragment")) {// 如果是在注册信息界面，则退回到登录界面
            showLoginPage(R.id.sv_login);
        }
    }

    /**
     * 底栏右边按钮点击事件（人脸识别）(login)
     */
    @Override
    public void onRightClick() {
        // The request is skipped only when both permissions are already granted.
        if (PermissionChecker.hasPermission(this, "android.permission.CAMERA")
                && PermissionChecker.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
            openCamera();
        } else{
            // Storage comes first and camera second, so grantResults[0] and grantResults[1] follow
            // that order in onRequestPermissionsResult; code 10 links the two methods.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 10);

        }
    }


    @Override
    public void onDrawerClick() {

    }

    @Override
    public void onResultReceived(Bundle result) {
    }

    @Override
    public void onPositionSelected(int position) {
    }

    @Override
    public void onPositionRemoved(int position) {
    }

    @Override
    public void onEmployeeSelected(Employee employee) {
    }

    @Override
    public void onBackPressed() {
        if (getFragmentName(R.id.sv_login).equals("RegisterInfoFragment")) { // 如果是在注册信息界面，则退回到登录界面
            showLoginPage(R.id.sv_login);
        } else if (System.currentTimeMillis() - lastBackTime > 2000) {
            AppUtil.showShortToast("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(LoginActivity.this, CameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("启动拍照", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10){
            // 请求被中断时结果数组可能为空
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                openCamera();
            } else {
                exitApp();
            }
        }
    }
}
