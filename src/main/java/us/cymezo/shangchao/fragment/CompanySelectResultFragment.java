/*
 * Shows the user's current employment contract and the actions allowed in its state. When the
 * fragment's view is created, it fills an e-card view from values in PrefsManager. If a contract
 * id is saved, it fetches that contract through RetroFactory, saves it, and copies its state text,
 * button text, tips and an integer tag onto the views. A click is dispatched on that tag, and the
 * `loaded` flag blocks clicks until the fetch succeeds. The tag selects one of four paths: delete
 * the contract, withdraw a termination request, move the host to another position, or confirm and
 * request termination. The host activity must implement EmployeeListener.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.Contract;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.binding.CompanySelectResultBinding;
import us.cymezo.shangchao.listeners.ConfirmListener;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.dialog.ConfirmDialog;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;

public class CompanySelectResultFragment extends MyFragment implements View.OnClickListener {
    private CompanySelectResultBinding binding;
    /**
     * Set once in onCreate, from the fragment arguments when there are any, otherwise from the
     * saved preferences.
     */
    private String employerId;
    /**
     * Assigned in onAttach by casting the host activity, which Android calls before onCreateView,
     * so loadData can use it.
     */
    private EmployeeListener listener;
    /**
     * Held in a field so the confirm callback can hide this dialog once the termination request
     * answers.
     */
    private ConfirmDialog dialog;
    /**
     * Copied from the fetched contract, while the delete and termination requests read the
     * contract id from preferences instead.
     */
    private String contractId;
    /**
     * Becomes true after a 200 contract fetch, or after any response to a delete-contract request;
     * both click paths refuse to act while it is false.
     */
    private boolean loaded =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With arguments present, the id comes from them even if the key is absent there, in which
        // case Bundle.getString yields null.
        if (bundle != null) {
            this.employerId = bundle.getString("存放string值");
            Logger.logDebug("这是通过传参数获取的公司id");
        } else {
            this.employerId = PrefsManager.getInstance().getString("employer_id");
            Logger.logDebug("这是通过sp获取的公司id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_company_select_result, container, false);
        // The binding's handler variable is the inner ClickHandler, whose handleClick does the tag
        // dispatch.
        binding.setHandler(new ClickHandler());
        // Runs on each view creation, so coming back to this fragment fetches the contract again.
        loadData();
        return binding.getRoot();


    }

    private void loadData() {
        createProgressHud();
        // Notifies the host through the listener about position 2 before any data is shown.
        listener.onPositionRemoved(2);

        binding.viewEcard.setEmployeename(PrefsManager.getInstance().getString(("员工的姓名")));

        // Without a saved contract id no request is sent and `loaded` stays false, so every click
        // shows the no-connection toast.
        if (PrefsManager.getInstance().contains("合约ID")) {
            showLoading();
            final String contractId = PrefsManager.getInstance().getString("合约ID");
            Call<ServerContent> getContractCall = RetroFactory.getInstance().getContract(contractId);
            getContractCall.enqueue(new Callback<ServerContent>() {
                @Override
                public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                    dismissLoading();
                    // Only a 200 fills the views; a 401 signs the user out, and any other code
                    // shows the server-error toast with the views unchanged.
                    if (response.code() == 200) {
                        Contract contract = response.body().getContract();
                        Logger.logDebug("合约状态" + contract.getState().toString());
                        PrefsManager.getInstance().saveContract(contract);
                        binding.viewEcard.setEcardCheckstate(contract.getStateString());
                        binding.btnSubmit.setText(contract.getButtonString());
                        // This tag is later read back as an int and picks the click action, for
                        // example 4 opens the termination dialog.
                        binding.btnSubmit.setTag(contract.getTag());
                        binding.txtSelectTips.setText(contract.getTipsString());
                        CompanySelectResultFragment.this.contractId = contract.getId();
                        loaded = true;
                    } else if (response.code() == 401) {
                        logout();
                    } else {
                        AppUtil.showShortToastRes(R.string.servererror);
                    }

                }

                @Override
                public void onFailure(Call<ServerContent> call, Throwable t) {
                    dismissLoading();
                    AppUtil.showShortToastRes(R.string.noconnection);
                }
            });
        }

        // These run right after the request is queued, before any response, so the card shows the
        // saved name, icon and company at once.
        binding.viewEcard.setHeadicon(PrefsManager.getInstance().getString("员工的头像地址"));
        binding.viewEcard.setCompanyName(PrefsManager.getInstance().getString("公司名称"));
        binding.viewEcard.setCompanyAdress(PrefsManager.getInstance().getString("公司地址"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement EmployeeListener fails here with ClassCastException.
        listener = (EmployeeListener) activity;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_result_cancle:
                 // Until the contract has loaded the submit button has no tag, so the check also
                 // keeps the int cast below from meeting an untagged button.
                 if (!loaded){
                     AppUtil.showShortToast("无网络连接，请稍后重试");
                 }
                else {
                     // Casting the Object tag to int unboxes an Integer; tags other than 1 to 4
                     // match no case and nothing happens.
                     switch ((int) binding.btnSubmit.getTag()) {
                     /*取消后此条合约会消失，回到选择就业页面*/
                         case 1:
                             showLoading();
                             Call<ServerContent> cancelContractCall = RetroFactory.getInstance().deleteContract(PrefsManager.getInstance().getString("合约ID"));
                             cancelContractCall.enqueue(new Callback<ServerContent>() {
                                 @Override
                                 public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                                     loaded=true;
                                     // A 200 removes the four saved contract entries and closes
                                     // the activity; 4xx codes other than 401 show nothing.
                                     if (response.code() == 200) {
                                         AppUtil.showShortToast("解约成功");
                                         PrefsManager.getInstance().remove("合约ID");
                                         PrefsManager.getInstance().remove("合约状态");
                                         PrefsManager.getInstance().remove("公司名称");
                                         PrefsManager.getInstance().remove("公司编号");
                                         getActivity().finish();
                                     } else if (response.code() == 401) {
                                         logout();
                                     } else if (response.code() >= 500) {
                                         AppUtil.showShortToastRes(R.string.servererror);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<ServerContent> call, Throwable t) {
                                     AppUtil.showShortToastRes(R.string.noconnection);
                                 }
                             });
                             Logger.logDebug("点击了取消");
                             break;
                         /*取消解约申请*/
                         case 2:
                             showLoading();
                             Call<ServerContent> cancelTerminationCall = RetroFactory.getInstance().deleteContractTermination(PrefsManager.getInstance().getString("合约ID"));
                             cancelTerminationCall.enqueue(new Callback<ServerContent>() {
                                 @Override
                                 public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                                     // Success for this request is 202, not 200; on it the host is
                                     // moved to position 3.
                                     if (response.code() == 202) {
                                         AppUtil.showShortToast("取消终止合约成功");
                                         listener.onPositionSelected(3);
                                     } else if (response.code() == 401) {
                                         logout();
                                     } else if (response.code() >= 500) {
                                         AppUtil.showShortToastRes(R.string.servererror);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<ServerContent> call, Throwable t) {
                                     AppUtil.showShortToastRes(R.string.noconnection);
                                 }
                             });

                             break;
                         /*选择其他公司*/
                         case 3:
                             // Needs no request, only tells the host to switch to position 2.
                             listener.onPositionSelected(2);
                             Logger.logDebug("点击了其他公司");
                             break;
                         /*解约*/
                         case 4:
                             showReselectDialog();
                             Logger.logDebug("点击了解约");
                             break;
                     }
                 }
                break;
        }

    }

    /*解约弹窗显示*/
    private void showReselectDialog() {
        // A new dialog is built on every call, replacing the one held in the field.
        dialog = new ConfirmDialog(getActivity());
        dialog.setTitle(R.string.dialog_title_reselect);
        dialog.setTips(R.string.dialog_tips_reselect);
        dialog.setRightText(R.string.confirm);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only after the user confirms; the contract id is read from preferences at
                // that moment.
                Call<ServerContent> createTeminationCall = RetroFactory.getInstance().createContractTermination(PrefsManager.getInstance().getString("合约ID"));
                createTeminationCall.enqueue(new Callback<ServerContent>() {
                    @Override
                    public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                        dismissLoading();
                        // The dialog is hidden on every response, whether or not the request
                        // succeeded.
                        dialog.hide();
                        // Only 202 counts as success, and then the returned contract replaces the
                        // saved one before the activity closes; every other code except 401, other
                        // 2xx included, shows the server-error toast.
                        switch (response.code()) {
                            case 202:
                                Logger.logDebug("申请解除合约成功");
                                Contract contract = response.body().getContract();
                                PrefsManager.getInstance().saveContract(contract);
                                getActivity().finish();
                                break;
                            case 401:
                                logout();
                                break;
                            default:
                                AppUtil.showShortToastRes(R.string.servererror);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerContent> call, Throwable t) {
                        AppUtil.showShortToastRes(R.string.noconnection);
                        dismissLoading();
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * Called from ClickHandler for tag 1 after showLoading, and dismisses that loading indicator
     * on both response and failure.
     */
    private void cancelContract() {
        Call<ServerContent> cancelContractCall = RetroFactory.getInstance().deleteContract(PrefsManager.getInstance().getString("合约ID"));
        cancelContractCall.enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                dismissLoading();
                loaded=true;
                // Example: 200 clears the saved contract id, state, company name and company
                // number and finishes the activity; 404 falls through every branch and shows no
                // message.
                if (response.code() == 200) {
                    AppUtil.showShortToast("解约成功");
                    PrefsManager.getInstance().remove("合约ID");
                    PrefsManager.getInstance().remove("合约状态");
                    PrefsManager.getInstance().remove("公司名称");
                    PrefsManager.getInstance().remove("公司编号");
                    getActivity().finish();
                } else if (response.code() == 401) {
                    logout();
                } else if (response.code() >= 500) {
                    AppUtil.showShortToastRes(R.string.servererror);
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
                dismissLoading();
            }
        });
    }

    /**
     * Called from ClickHandler for tag 2 after showLoading; a 202 reply moves the host to position
     * 3, while 4xx codes other than 401 are silently ignored.
     */
    private void cancelTermination() {
        Call<ServerContent> cancelTerminationCall = RetroFactory.getInstance().deleteContractTermination(PrefsManager.getInstance().getString("合约ID"));
        cancelTerminationCall.enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                // Dismissed before the code is checked, so the indicator closes on every outcome.
                dismissLoading();
                if (response.code() == 202) {
                    AppUtil.showShortToast("取消终止合约成功");
                    listener.onPositionSelected(3);
                } else if (response.code() == 401) {
                    logout();
                } else if (response.code() >= 500) {
                    AppUtil.showShortToastRes(R.string.servererror);
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
                dismissLoading();
            }
        });
    }

    /**
     * Bound as the layout's click handler; the clicked view's tag, set from the fetched contract,
     * chooses among the four actions.
     */
    public class ClickHandler {
        public void handleClick(View view) {
            if (!loaded){
                // This path uses the string-resource no-connection toast, while onClick uses a
                // literal message.
                AppUtil.showShortToastRes(R.string.noconnection);
            }
               else {
                // Unboxes the tag, so only values 1 to 4 act and any other value does nothing.
                switch ((Integer) view.getTag()) {
                    /*取消后此条合约会消失，回到选择就业页面*/
                    case 1:
                        // The loading indicator is shown here and dismissed inside
                        // cancelContract's callbacks.
                        showLoading();
                        cancelContract();
                        Logger.logDebug("点击了取消");
                        break;
                    /*取消解约申请*/
                    case 2:
                        showLoading();
                        cancelTermination();
                        break;
                    /*选择其他公司*/
                    case 3:
                        listener.onPositionSelected(2);
                        Logger.logDebug("点击了其他公司");
                        break;
                    /*解约*/
                    case 4:
                        // Loading is not shown here; the request starts only once the dialog is
                        // confirmed.
                        showReselectDialog();
                        Logger.logDebug("点击了解约");
                        break;
                }
            }
        }
    }


}
