/*
 * Shows the employee's name, phone, avatar and company status, all read from PrefsManager, and
 * opens other screens to change them. onAttach casts the activity to EmployeeListener before
 * onCreateView calls it, so the host activity must implement that interface. Clicks reach the
 * data-bound UserInfoClickListener, which starts the camera, phone-setting or company-selection
 * screen with request codes 4, 1 and 3. For the company screen it first fetches the effective
 * contract from the server. onActivityResult matches those codes and redraws only the view
 * affected, by reading the preferences again.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.Contract;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.activity.CameraActivity;
import us.cymezo.shangchao.activity.CompanySelectActivity;
import us.cymezo.shangchao.activity.SettingContentActivity;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.UserInfoFragmentBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;

public class UserInfoFragment extends MyFragment {

    private UserInfoFragmentBinding binding;
    private EmployeeListener host;
    /**
     * Created when the fragment is constructed, so it posts to that thread's Looper; it is used
     * only to delay the avatar reload after a photo is taken.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_info, container, false);
        // host is assigned in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is set here.
        host.onPositionRemoved(5);
        refreshUserInfo();
        bindListeners();
        return binding.getRoot();
    }

    private void refreshUserInfo() {
        createProgressHud();
        binding.nameText.setText(PrefsManager.getInstance().getString("员工的姓名"));
        updateContractStatus(binding.companyText);
        binding.phoneText.setText(PrefsManager.getInstance().getString("员工的电话"));
        // The avatar URL gets "&v=" plus the current time in milliseconds, so each load uses a new
        // URI and the image view cannot reuse a cached picture from an earlier URI.
        binding.avatarView.setImageURI(PrefsManager.getInstance().getString("员工的头像地址") + "&v=" + avatarCacheKey());
        Logger.logDebug("头像地址" + PrefsManager.getInstance().getString("员工的头像地址"));
    }

    private void bindListeners() {
        // The layout's click bindings call this handler object's handleClick with the clicked
        // view.
        binding.setHandler(new UserInfoClickListener());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement EmployeeListener.
        host = (EmployeeListener) activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("fragment执行了result");
        // Codes 1, 3 and 4 match the startActivityForResult calls in UserInfoClickListener and
        // loadEffectiveContract; each case refreshes only its own field, and every code except 4
        // ignores resultCode.
        switch (requestCode) {
            case 0:
                binding.avatarView.setImageURI(PrefsManager.getInstance().getString("员工的头像地址") + "&v=" + avatarCacheKey());
                Logger.logDebug("重新加载了头像");
                break;
            case 1:
                binding.phoneText.setText(PrefsManager.getInstance().getString("员工的电话"));
                Logger.logDebug("重新加载了电话");
                break;
            case 3:
                host.onPositionRemoved(9);
                updateContractStatus(binding.companyText);
                break;
            case 4:
                // Only a successful camera result reloads the avatar, and the reload waits 3000 ms
                // before it reads the stored URL again and adds a fresh cache key.
                if (resultCode == Activity.RESULT_OK) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            host.onPositionRemoved(8);
                            binding.avatarView.setImageURI(PrefsManager.getInstance().getString("员工的头像地址")+"&v="+avatarCacheKey());
                            Logger.logDebug("fragment加载了新头像" + PrefsManager.getInstance().getString("员工的头像地址"));
                        }
                    }, 3000);
                }
                break;
        }
    }

    /**
     * Returns the current epoch milliseconds as text, e.g. 1234567 becomes "1234567"; calls in
     * different milliseconds therefore give different keys.
     */
    private String avatarCacheKey() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * CREATED shows the waiting-for-check string resource, ESTABLISHED or TERMINATION_REQUESTED
     * shows the stored company name, and any other status or a missing key clears the label.
     */
    private void updateContractStatus(TextView companyText) {
        if (PrefsManager.getInstance().contains("合约状态")) {
            if (PrefsManager.getInstance().getString("合约状态").equals("CREATED")) {
                companyText.setText(R.string.waitfor_contract_check);
            } else if (PrefsManager.getInstance().getString("合约状态").equals("ESTABLISHED")
                    || PrefsManager.getInstance().getString("合约状态").equals("TERMINATION_REQUESTED")) {
                companyText.setText(PrefsManager.getInstance().getString("公司名称"));
            } else {
                companyText.setText("");
            }
        } else {
            companyText.setText("");
        }
    }


    /**
     * Fetches the contract for the stored employee ID. A 200 response saves the contract,
     * refreshes the company label and opens CompanySelectActivity with request code 3. A 401
     * response logs out. A 404 response clears the stored employer and contract, empties the label
     * and still opens the selection screen. Any other code only ends the loading state.
     */
    private void loadEffectiveContract() {
        RetroFactory.getInstance().getEffectiviContract(PrefsManager.getInstance().getString("员工的ID")).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                // Runs first, so the loading shown by the company click ends for every response
                // code.
                dismissLoading();
                if (response.code() == 200) {
                    Contract contract = response.body().getContract();
                    PrefsManager.getInstance().saveContract(contract);
                    updateContractStatus(binding.companyText);
                    // The user may have left this screen before the answer came; then nothing opens.
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CompanySelectActivity.class);
                    intent.putExtra("启动主界面", 2);
                    startActivityForResult(intent, 3);
                } else if (response.code() == 401) {
                    logout();
                } else if (response.code() == 404) {
                    Intent intent = new Intent();
                    PrefsManager.getInstance().clearEmployer();
                    PrefsManager.getInstance().clearContract();
                    binding.companyText.setText("");
                    if (getActivity() == null) {
                        return;
                    }
                    intent.setClass(getActivity(), CompanySelectActivity.class);
                    intent.putExtra("启动主界面", 2);
                    startActivityForResult(intent, 3);
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                // A network or parse failure shows a no-connection toast and leaves the stored
                // contract untouched.
                AppUtil.showShortToastRes(R.string.noconnection);
                dismissLoading();
            }
        });
    }

    public class UserInfoClickListener {
        public void handleClick(View v) {
            switch (v.getId()) {
                case R.id.ll_userinfo_faceinfo:
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("启动拍照", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4);
                    break;
                case R.id.ll_userinfo_company:
                    showLoading();
                    loadEffectiveContract();
                    break;
                case R.id.ll_userinfo_phonenum:
                    Intent phoneintent = new Intent(getActivity(), SettingContentActivity.class);
                    phoneintent.putExtra("fragment", "changeinfo");
                    startActivityForResult(phoneintent, 1);
                    break;
            }
        }
    }
}
