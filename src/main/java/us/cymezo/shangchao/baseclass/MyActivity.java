/*
 * Shared activity base: a lazily created progress HUD, fragment replace/add/pop helpers on the
 * support FragmentManager, and an "ExitApp" broadcast receiver. Each activity that calls
 * registerExitReceiver finishes when any of them calls exitApp, and must call
 * unregisterExitReceiver before it is destroyed.
 */
package us.cymezo.shangchao.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.kaopiz.kprogresshud.KProgressHUD;

import us.cymezo.shangchao.R;
import us.cymezo.shangchao.utils.Logger;

/**
 * 所有界面的基类：加载框、fragment切换、退出广播
 */
public class MyActivity extends AppCompatActivity {
    private KProgressHUD progressHud;
    /**
     * Tracks registration because unregistering a receiver that is not registered throws
     * IllegalArgumentException, and registering twice would deliver each broadcast twice.
     */
    private boolean exitReceiverRegistered = false;

    //收到"ExitApp"广播时关闭界面
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("收到退出广播，关闭" + getClass().getSimpleName());
            finish();
        }
    };

    /**
     * 初始化数据，子类重写
     */
    protected void onInitData() {
    }

    /**
     * 刷新数据，子类重写
     */
    protected void onRefreshData() {
    }

    protected void createProgressHud() {
        progressHud = KProgressHUD.create(this);
    }

    /**
     * The HUD is created on first use and then reused for the activity's life.
     */
    protected void showLoading() {
        if (progressHud == null) {
            createProgressHud();
        }
        progressHud.show();
    }

    protected void hideLoading() {
        // Dismissing only when shown lets callers call this freely, even if showLoading never ran.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    /**
     * 隐藏底部导航栏和状态栏
     */
    protected void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected FragmentManager obtainFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * 带切换动画替换fragment，toIndex是界面的编号
     */
    protected void replaceFragment(Fragment fragment, int toIndex, int layoutId) {
        // Not added to the back stack, so the back key leaves the activity instead of returning to
        // the replaced fragment; toIndex does not affect the transaction.
        obtainFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.right_in, R.anim.left_out)
                .replace(layoutId, fragment)
                .commit();
    }

    /**
     * 把fragment盖在当前界面上并放入回退栈，返回键或popBackStack可以移除
     */
    protected void addFragment(Fragment fragment, int layoutId) {
        obtainFragmentManager().beginTransaction()
                .add(layoutId, fragment)
                .addToBackStack(null)
                .commit();
    }

    protected void popBackStack() {
        obtainFragmentManager().popBackStack();
    }

    /**
     * 容器中当前显示的fragment的类名，没有则返回空字符串
     */
    protected String getFragmentName(int layoutId) {
        Fragment fragment = obtainFragmentManager().findFragmentById(layoutId);
        // An empty container gives an empty string rather than null, so callers can compare the
        // result without a null check.
        return fragment == null ? "" : fragment.getClass().getSimpleName();
    }

    protected void registerExitReceiver() {
        // The flag makes repeated calls register the receiver once.
        if (!exitReceiverRegistered) {
            registerReceiver(exitReceiver, new IntentFilter("ExitApp"));
            exitReceiverRegistered = true;
        }
    }

    protected void unregisterExitReceiver() {
        if (exitReceiverRegistered) {
            unregisterReceiver(exitReceiver);
            exitReceiverRegistered = false;
        }
    }

    /**
     * 通知其他界面关闭，再关闭自己
     */
    protected void exitApp() {
        // The broadcast is delivered asynchronously, so other activities close after this one
        // calls finish.
        sendBroadcast(new Intent("ExitApp"));
        finish();
    }
}
