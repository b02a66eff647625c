/*
 * Lets the signed-in employee change their phone number. The user types the new number, asks for a
 * code through CaptchaSender, types the code and saves. submitChange builds an Employee from the
 * code, the stored name and the number, and sends it to fixEmployeeInfo with the stored employee
 * ID. On a 200 response it saves the returned employee and avatar upload token in PrefsManager and
 * tells the host activity to select position 1. The host must implement EmployeeListener, because
 * onAttach stores it before any button can be used.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyApplication;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.FragmentChangePhoneBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CaptchaSender;
import us.cymezo.shangchao.utils.InputValidator;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.Validator;

/**
 * Clicks reach the same steps two ways: through onClick for the two button ids, or through
 * ChangePhoneActions, which is set as the binding handler. The TextWatcher methods watch only the
 * phone field.
 */
public class ChangePhoneFragment extends MyFragment implements TextWatcher,View.OnClickListener{

    private FragmentChangePhoneBinding binding;
    private Employee employee;

    private EmployeeListener listener;

    /**
     * A new sender is built on every code request from the phone field and the get-code button,
     * and it replaces the previous one.
     */
    private CaptchaSender captchaSender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_change_phone,container,false);
        // The handler and both listeners below read views from binding, so it must be inflated
        // before them.
        binding.setHandler(new ChangePhoneActions());
        setupListeners();
        setupPhoneWatcher();
        return binding.getRoot();
    }

    private void setupListeners() {
        binding.phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.getCodeButton.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // This second call replaces the option set just above it, so GO is the one that applies.
        // The editor listener returns false, so the default handling still runs.
        binding.getCodeButton.setImeOptions(EditorInfo.IME_ACTION_GO);
        binding.getCodeButton.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        binding.captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Closes the keyboard once the code reaches six characters; typing more keeps
                // closing it.
                if (binding.captchaEdit.getText().toString().length() >= 6)
                    hideKeyboard(getActivity());

            }
        });
    }

    private void setupPhoneWatcher() {
        binding.phoneEdit.addTextChangedListener(this);
    }

    /**
     * Each message must carry a Bundle in obj holding an int status code and a string. For what
     * 10, a 200 saves the string as employee JSON, a 401 logs out, and any other code shows the
     * string as a toast. For 600, a no-connection toast is shown. The loading indicator is
     * dismissed after every message, including unknown what values.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = (Bundle) msg.obj;
            int statusCode = bundle.getInt("存储handler.obj的bundle的int的key");
            Logger.logDebug("返回码"+statusCode);
            switch (msg.what){
                case 10://保存员工信息的请求
                    if (statusCode == 200){
                        String employeeInfo = bundle.getString("handler.obj的bundle的string的key");
                        Logger.logDebug("修改手机号码成功");
                        saveEmployeeInfo(employeeInfo);
                        AppUtil.showShortToast("修改手机号码成功");

                        listener.onPositionSelected(1);
                    }else if (statusCode == 401){
                        logout();
                    }else {
                        AppUtil.showShortToast(bundle.getString("handler.obj的bundle的string的key"));
                    }
                    break;
                case 600:
                    AppUtil.showShortToastRes(R.string.noconnection);
                    break;
            }
            dismissLoading();
        }
    };

    private void submitChange(){
        // Both inputs are trimmed, so " 138 " is checked and sent as "138". The name is not typed
        // here; it comes from preferences.
        String phoneNumber = binding.phoneEdit.getText().toString().trim();
        String captcha = binding.captchaEdit.getText().toString().trim();
        String name = PrefsManager.getInstance().getString("员工的姓名");

        employee = new Employee(captcha,name,phoneNumber);
        // If the validator rejects the Employee, no request is sent from here.
        if (InputValidator.isValidCaptchaInput(employee)) {
            RequestBody requestBody = RetroFactory.requestBody(employee);
            RetroFactory.getInstance().fixEmployeeInfo(PrefsManager.getInstance().getString("员工的ID"),requestBody).enqueue(new Callback<ServerContent>() {
                @Override
                public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                    if (response.code() == 200){
                        Logger.logDebug("修改手机号码成功");

                        ServerContent serverContent = response.body();
                        PrefsManager.getInstance().saveEmployee(serverContent.getEmployee());
                        PrefsManager.getInstance().saveAvatarUploadToken(serverContent.getAvatar_upload_token());

                        AppUtil.showShortToast("修改手机号码成功");

                        listener.onPositionSelected(1);
                    }else if (response.code() == 401){
                        logout();
                    }else if (response.code()>=500){
                        AppUtil.showShortToastRes(R.string.servererror);
                    }else if (response.code()==422||response.code()==429){
                        // For 422 and 429, the error body is parsed as a ServerContent and its
                        // message is shown.
                        Gson gson = new Gson();
                        try {
                            ServerContent fail = gson.fromJson(response.errorBody().string(),ServerContent.class);
                            if (fail != null) AppUtil.showShortToast(fail.getMessage());
                        } catch (IOException | JsonParseException e) {
                            // If the error body is empty, not JSON or unreadable, only the stack
                            // trace is printed and the user sees no toast.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ServerContent> call, Throwable t) {
                    AppUtil.showShortToastRes(R.string.noconnection);
                }
            });
        }
    }

    private void saveEmployeeInfo(String json) {
        Gson gson = new Gson();
        ServerContent serverContent = gson.fromJson(json,ServerContent.class);
        PrefsManager.getInstance().saveEmployee(serverContent.getEmployee());
        PrefsManager.getInstance().saveAvatarUploadToken(serverContent.getAvatar_upload_token());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This throws a ClassCastException if the activity does not implement EmployeeListener.
        listener = (EmployeeListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_changephone_getcode:
                captchaSender = new CaptchaSender(getActivity(), binding.phoneEdit, binding.getCodeButton);
                captchaSender.requestCaptcha("register");      //从服务器是否可以获取验证码


                // Clearing focus before requesting it again moves the cursor into the code field
                // even if it was already focused, and then the keyboard is toggled for it.
                binding.captchaEdit.clearFocus();
                binding.captchaEdit.requestFocus();
                toggleKeyboard(getActivity());
                break;
            case R.id.btn_changephone_save:
                submitChange();
                break;
        }
    }

    public class ChangePhoneActions{
        public void onGetCode(){
            captchaSender = new CaptchaSender(getActivity(), binding.phoneEdit, binding.getCodeButton);
            captchaSender.requestCaptcha("register");      //从服务器是否可以获取验证码


            binding.captchaEdit.clearFocus();
            binding.captchaEdit.requestFocus();
            toggleKeyboard(getActivity());
        }
        public void onSubmit(){
            submitChange();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check runs on each edit that leaves exactly 11 characters. So changing one digit
        // inside a full number can show the warning again, while a shorter or longer entry never
        // shows it.
        if (binding.phoneEdit.getText().length() == 11 && !Validator.isPhoneNumber(binding.phoneEdit.getText().toString())) {
            AppUtil.showShortToast(MyApplication.getAppContext().getString(R.string.tip_phonenum_error));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the screen closes any keyboard it opened.
        hideKeyboard(getActivity());
    }
}
