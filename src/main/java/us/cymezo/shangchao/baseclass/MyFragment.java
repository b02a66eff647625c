/*
 * Shared fragment base: a lazily created progress HUD, keyboard helpers and a logout that clears
 * local data and returns to the login screen.
 */
package us.cymezo.shangchao.baseclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.kaopiz.kprogresshud.KProgressHUD;

import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.PunchDatabase;

/**
 * 所有fragment的基类：加载框、键盘、注销
 */
public class MyFragment extends Fragment {
    private KProgressHUD progressHud;

    protected void createProgressHud() {
        progressHud = KProgressHUD.create(getActivity());
    }

    protected void showLoading() {
        if (progressHud == null) {
            createProgressHud();
        }
        progressHud.show();
    }

    protected void showLoadingWithMessage(String message) {
        if (progressHud == null) {
            createProgressHud();
        }
        // The label is kept on the reused HUD, so a later showLoading still shows this message.
        progressHud.setLabel(message);
        progressHud.show();
    }

    protected void dismissLoading() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    //隐藏键盘
    protected void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //弹出键盘
    protected void toggleKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than only shows, so the outcome depends on whether the keyboard is
        // already up.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 令牌失效(401)时注销：删除本地打卡数据和保存的键值，回到登录界面
     */
    protected void logout() {
        PunchDatabase.getInstance().deleteAll();
        // Navigation happens only if removing the saved keys succeeds, and only while the fragment
        // is attached, since getActivity is null otherwise.
        if (PrefsManager.getInstance().removeAllKeys()) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("启动", 3);
                startActivity(intent);
                activity.finish();
            }
        }
    }
}
