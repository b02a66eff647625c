/*
 * Logs an employee in with a phone number and a captcha code. LoginActions is given to the layout
 * binding as its handler. prepareLogin has a CaptchaSender request a "login" captcha and moves
 * focus to the code field; login validates the phone and code, posts them and acts on the status.
 * A 200 saves tokens and employee and opens MainActivity, 422 and 429 show the server's message,
 * and other codes or network failure show fixed error toasts. Text watchers warn about an invalid
 * 11-character phone number and hide the keyboard once six code characters are typed.
 */
package us.cymezo.shangchao.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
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

import us.cymezo.shangchao.MainActivity;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.LogInBinding;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CaptchaSender;
import us.cymezo.shangchao.utils.InputValidator;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.Validator;

public class LogInFragment extends MyFragment implements TextWatcher {


    /**
     * Replaced by a new CaptchaSender on every prepareLogin call.
     */
    private CaptchaSender loginHelper;
    private LogInBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_log_in, container, false);
        // Each view creation binds a new LoginActions as the binding's handler variable.
        binding.setHandler(new LoginActions());
        setupViews();
        return binding.getRoot();
    }

    private void setupViews() {
        binding.etLoginPhonenum.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.etLoginPhonenum.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        binding.btnLogin.setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.btnLogin.setImeOptions(EditorInfo.IME_ACTION_GO);

        // Returning false leaves the action to the view's default handling.
        binding.btnLogin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // The fragment itself watches the phone field; the check is in onTextChanged.
        binding.etLoginPhonenum.addTextChangedListener(this);
        binding.etLoginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing the sixth character makes the length 6 and hides the keyboard;
                // any further edit while the code is 6 or longer hides it again.
                if (binding.etLoginCode.getText().toString().length() >= 6) {
                    hideKeyboard(getActivity());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checked only when the text is exactly 11 characters, for example after the eleventh
        // digit. Shorter or longer text shows no warning, and each edit that leaves an invalid
        // number at 11 characters warns again.
        if (binding.etLoginPhonenum.getText().length() == 11 && !Validator.isPhoneNumber(binding.etLoginPhonenum.getText().toString())) {
            AppUtil.showShortToastRes(R.string.tip_phonenum_error);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideKeyboard(getActivity());
    }

    public class LoginActions {
        public void prepareLogin() {

            // The helper is given the phone field and the login button.
            loginHelper = new CaptchaSender(getActivity(), binding.etLoginPhonenum, binding.btnLogin);
            loginHelper.requestCaptcha("login");
            // Focus is cleared and then requested on the code field before the keyboard is
            // toggled, so typing lands in the code box.
            binding.etLoginCode.clearFocus();
            binding.etLoginCode.requestFocus();
            toggleKeyboard(getActivity());
        }

        public void login() {
            String phoneNum = binding.etLoginPhonenum.getText().toString().trim();
            String code = binding.etLoginCode.getText().toString().trim();

            // This constructor takes the code first and the phone second; both values have been
            // trimmed.
            Employee employee = new Employee(code, phoneNum);
            Logger.logDebug(employee.toString());
            // When validation fails, no request is made and this method does nothing more.
            if (InputValidator.isValidCaptchaInput(employee)) {
                // RetroFactory turns the employee into the request body.
                RequestBody requestBody = RetroFactory.requestBody(employee);
                Call<ServerContent> call = RetroFactory.getInstance().longIn(requestBody);

                call.enqueue(new Callback<ServerContent>() {
                    @Override
                    public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                        Intent intent;
                        Gson gson;
                        switch (response.code()) {
                            case 200:
                                Logger.logDebug("获取登录信息成功");
                                ServerContent serverContent = response.body();
                                // Tokens and the employee are saved before MainActivity starts, so
                                // they are already in preferences when it opens. A user who has
                                // left the login screen meanwhile stays signed in, and nothing opens.
                                PrefsManager.getInstance().saveTokens(serverContent.getTokens());
                                PrefsManager.getInstance().saveEmployee(serverContent.getEmployee());
                                if (getActivity() == null) {
                                    break;
                                }
                                intent = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);

                                break;

                            case 422:
                            // Both codes share one path: showing the message from the error body.
                            case 429:
                                gson = new Gson();
                                String message = null;
                                try {
                                    // The message is read from the JSON error body. If the body is
                                    // empty, not JSON or unreadable, message stays null and that null
                                    // is passed to the toast.
                                    ServerContent fail = gson.fromJson(response.errorBody().string(), ServerContent.class);
                                    if (fail != null) {
                                        message = fail.getMessage();
                                    }
                                } catch (IOException | JsonParseException e) {
                                    e.printStackTrace();
                                }
                                AppUtil.showShortToast(message);
                                break;
                            default:
                                // Any other status, such as 500, shows the generic server error.
                                AppUtil.showShortToastRes(R.string.servererror);

                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerContent> call, Throwable t) {
                        // There is no retry; the user has to tap login again.
                        AppUtil.showShortToastRes(R.string.noconnection);

                    }
                });

            }
        }
    }
}
