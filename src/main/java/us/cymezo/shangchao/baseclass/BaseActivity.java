/*
 * Gives activities two empty hooks to override; neither is called here, so a subclass calls them
 * itself, finding views in initView before setting listeners in initListener.
 */
package us.cymezo.shangchao.baseclass;

import android.support.v7.app.AppCompatActivity;

/**
 * 先找控件(initView)，再设监听(initListener)的界面基类
 */
public class BaseActivity extends AppCompatActivity {

    protected void initView() {
    }

    protected void initListener() {
    }
}
