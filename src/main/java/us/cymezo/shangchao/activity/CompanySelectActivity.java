/*
 * Lets the user pick a company or see their contract state. On start, a stored contract status of
 * CREATED, TERMINATION_REQUESTED or ESTABLISHED shows the status screen, otherwise the company
 * list. Child fragments drive it through onResultReceived, onPositionSelected and
 * onPositionRemoved. The startType extra decides whether a finished selection shows the status
 * screen (2) or opens the main screen (3). The left bar button pops the fragment back stack before
 * it closes the activity, and activity results are handed to the QQ share listener.
 */
package us.cymezo.shangchao.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

import us.cymezo.shangchao.MainActivity;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.binding.CompanySelectActivityBinding;
import us.cymezo.shangchao.dialog.ShareDialog;
import us.cymezo.shangchao.fragment.CompanySelectFragment;
import us.cymezo.shangchao.fragment.CompanySelectResultFragment;
import us.cymezo.shangchao.fragment.CreateCompanyFragment;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;

public class CompanySelectActivity extends MyActivity implements EmployeeListener, LoadingListener {
    private CompanySelectActivityBinding binding;
    /**
     * Start mode from the launching intent, 0 when absent; only 2 and 3 have an effect in
     * onResultReceived.
     */
    private int startType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_company_select);
        onInitData();
    }

    @Override
    protected void onInitData() {
        if (getIntent() != null)
            startType = getIntent().getIntExtra("启动主界面", 0);
        binding.selectCompanyNavigation.setTitleText(R.string.company_select_title);
        binding.selectCompanyNavigation.showLeftBar();
        binding.selectCompanyNavigation.hideRightText();
        binding.selectCompanyNavigation.setOnClickNaviButtonListener(this);
        // The first screen depends only on the stored contract status, not on anything in the
        // intent.
        if (hasContract()) {
            Logger.logDebug("加载员工合约状态信息");
            showCompanyResult(); //加载状态显示界面
        } else {
            showCompanySelect();
            Logger.logDebug("加载公司列表");
        }
    }

    private void showCompanyResult() {
        CompanySelectResultFragment fragment = new CompanySelectResultFragment();
        replaceFragment(fragment, 2, R.id.company_container);
    }

    private void showCompanySelect() {
        CompanySelectFragment fragment = new CompanySelectFragment();
        replaceFragment(fragment, 1, R.id.company_container);

    }

    @Override
    public void onResultReceived(Bundle data) {
        // The bundle's contents are ignored; only startType picks the reaction, and any value
        // other than 2 or 3 does nothing.
        if (startType == 2) {
            showCompanyResult();
            Logger.logDebug("加载选择结果fragment");
        } else if (startType == 3) {
            // The main screen is requested before this activity finishes.
            openMain();
            finish();
        }
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        Logger.logDebug("启动主界面");
    }

    @Override
    public void onPositionSelected(int position) {
        switch (position) {
            // Position 2 returns to the list, 3 closes with RESULT_OK and 4 opens the
            // create-company form; other positions are ignored.
            case 2:
                showCompanySelect();
                break;
            case 3:
                setResult(RESULT_OK);
                finish();
                break;
            case 4: //创建公司
                showCreateCompany();
        }
    }

    @Override
    public void onPositionRemoved(int position) {
        // Sets the bar title to match the screen left after a fragment goes: code 1 shows the
        // create-company title, code 2 the selection title.
        switch (position) {
            case 1:
                binding.selectCompanyNavigation.setTitleText(R.string.create_company);
                break;
            case 2:
                binding.selectCompanyNavigation.setTitleText(R.string.company_select_title);
                break;
        }
    }

    @Override
    public void onLeftClick() {
        // Pops one entry synchronously when the stack has any; with an empty stack it closes this
        // activity and opens the main screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) { //判断栈中是否有fragment
            Logger.logDebug("栈中有fragment，弹出");
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            Logger.logDebug("栈中无fragment，关闭");
            finish();
            openMain();
        }
    }

    @Override
    public void onEmployeeSelected(Employee e) {

    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onDrawerClick() {

    }

    /**
     * True only when the stored status equals one of three exact, case-sensitive values; a missing
     * key or any other value gives false.
     */
    protected boolean hasContract() {
        boolean hasContract = false;
        if (PrefsManager.getInstance().contains("合约状态")) {
            Logger.logDebug("有合约状态信息");
            String contractStatus = PrefsManager.getInstance().getString("合约状态");
            Logger.logDebug(contractStatus);
            if (contractStatus.equals("CREATED") ||
                    contractStatus.equals("TERMINATION_REQUESTED") ||
                    contractStatus.equals("ESTABLISHED")) {
                hasContract = true;
                Logger.logDebug("hascontract=" + contractStatus);
            }
        } else {
            Logger.logDebug("无合约信息");
        }
        return hasContract;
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

    private void showCreateCompany() {
        CreateCompanyFragment fragment = new CreateCompanyFragment();
        // Added, not replaced, into company_container, unlike the list and status screens.
        addFragment(fragment, R.id.company_container);
        Logger.logDebug("加载了创建公司界面");
    }

    //把QQ分享的结果交给分享监听
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception from the SDK is caught and logged so the superclass still gets the result;
        // qqListener is null unless a share dialog is live.
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareDialog.qqListener);
        } catch (Exception e) {
            Logger.logDebug("fail");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
