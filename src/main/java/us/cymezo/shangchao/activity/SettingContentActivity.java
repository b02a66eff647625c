/*
 * Shows one settings page chosen by the "fragment" string extra. "question", "about" or
 * "changeinfo" each put their fragment in setting_fragment_container with a matching title, and
 * any other string shows nothing. The left title-bar button closes the activity without a result,
 * while a fragment reporting position 1 closes it with RESULT_OK.
 */
package us.cymezo.shangchao.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.binding.SettingContentBinding;
import us.cymezo.shangchao.fragment.AboutFragment;
import us.cymezo.shangchao.fragment.ChangePhoneFragment;
import us.cymezo.shangchao.fragment.QuestionFragment;

/**
 * 设置相关内容界面
 */

public class SettingContentActivity extends MyActivity implements EmployeeListener, LoadingListener {

    private SettingContentBinding binding;
    private String fragmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_content);
        // Must run before showFragmentByName, since onInitData is what reads fragmentName from the
        // intent.
        onInitData();
        showFragmentByName(fragmentName);
    }

    @Override
    protected void onInitData() {
        // Callers must pass this extra, because showFragmentByName calls equals on it directly.
        fragmentName = getIntent().getStringExtra("fragment");
        binding.settingNavigation.setOnClickNaviButtonListener(this);
        // The right button stays hidden, so onRightClick normally has nothing to do.
        binding.settingNavigation.hideRightText();
    }

    private void showFragmentByName(String fragmentName) {
        // "question" || "feedback" || "about"
        if (fragmentName.equals("question")) {
            binding.settingNavigation.setTitleText(R.string.setting_question);
            replaceFragment(new QuestionFragment(), 1, R.id.setting_fragment_container);
        } else if (fragmentName.equals("about")) {
            binding.settingNavigation.setTitleText(R.string.setting_about);
            replaceFragment(new AboutFragment(), 3, R.id.setting_fragment_container);
        } else if (fragmentName.equals("changeinfo")) {
            binding.settingNavigation.setTitleText(R.string.cancel);
            binding.settingNavigation.hideRightText();
            binding.settingNavigation.setTitleText(R.string.personal_changeinfo);
            replaceFragment(new ChangePhoneFragment(), 4, R.id.setting_fragment_container);
        }
    }

    /**
     * 底栏左边按钮点击事件
     */
    @Override
    public void onLeftClick() {
        finish();
    }

    /**
     * 底栏右边按钮点击事件
     */
    @Override
    public void onRightClick() {

    }

    @Override
    public void onDrawerClick() {

    }

    @Override
    public void onResultReceived(Bundle result) {

    }

    @Override
    public void onPositionSelected(int position) {
        // Only position 1 returns RESULT_OK. The left button in onLeftClick closes without setting a
        // result.
        switch (position){
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionRemoved(int position) {

    }

    @Override
    public void onEmployeeSelected(Employee employee) {

    }
}
