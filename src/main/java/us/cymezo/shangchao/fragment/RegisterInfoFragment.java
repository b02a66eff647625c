/*
 * Collects a name, phone number and SMS code for registration, shows the avatar image at a file
 * path passed in the arguments, and submits an Employee through Retrofit. Clicks arrive through
 * ClickHandler via data binding, and the agreement checkbox gates both the submit button and
 * submitRegistration. A 200 response saves the returned employee, tokens and avatar upload token;
 * when a token is present it starts uploading the avatar through the shared UploadManager, whose
 * listener is this fragment. Every upload outcome ends in showResultAndEnter, which opens
 * CompanySelectActivity. As a TextWatcher on the phone field, the fragment also warns about an
 * invalid 11-character number.
 */
package us.cymezo.shangchao.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.AvatarUploadToken;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.Models.Tokens;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.activity.CompanySelectActivity;
import us.cymezo.shangchao.activity.WebViewActivity;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.RegisterInfoFragmentBinding;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.CaptchaSender;
import us.cymezo.shangchao.utils.InputValidator;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.UploadManager;
import us.cymezo.shangchao.utils.Validator;

/**
 * 描述：注册页面
 */
public class RegisterInfoFragment extends MyFragment implements TextWatcher, UploadManager.UploadListener {

    /**
     * Rebuilt from the trimmed inputs on each submit.
     */
    private Employee employee;
    /**
     * Local file path of the chosen avatar; both the preview and the upload read it.
     */
    private String avatarPath;
    private RegisterInfoFragmentBinding binding;
    /**
     * Replaced with a new instance on each code request.
     */
    private CaptchaSender verifier;
    private String cachedCode = null;

    /**
     * The path travels in the arguments under the same key that onCreate reads back.
     */
    public static RegisterInfoFragment newInstance(String avatarPath) {
        Bundle args = new Bundle();
        args.putString("存放string值", avatarPath);
        RegisterInfoFragment fragment = new RegisterInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            avatarPath = arguments.getString("存放string值");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //binding的方式绑定布局数据和点击事件
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_register_info, container, false);
        binding.setHandler(new ClickHandler());
        //加载头像
        loadAvatar();

        //注册协议勾选按钮
        setupAgreementCheckbox();
        return binding.getRoot();
    }

    public class ClickHandler {

        /**
         * 服务协议链接
         */
        public void openServiceAgreement() {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebViewActivity.class);
            intent.putExtra("启动查看协议", "服务协议");
            startActivity(intent);
        }

        /**
         * 隐私协议链接
         */
        public void openPrivacyPolicy() {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebViewActivity.class);
            intent.putExtra("启动查看协议", "隐私协议");
            startActivity(intent);
        }

        /**
         * 短信接收验证码
         */
        public void requestVerifyCode() {
            // A new CaptchaSender is made on every tap, bound to the phone field and get-code button.
            verifier = new CaptchaSender(getActivity(), binding.phoneEditText, binding.getCodeButton);
            // Clearing and then requesting focus moves the cursor into the code field before the
            // keyboard is shown.
            binding.codeEditText.clearFocus();
            binding.codeEditText.requestFocus();
            //弹出键盘
            toggleKeyboard(getActivity());

            // The name is checked first. A captcha is requested with the "register" argument only
            // when the name is non-empty and passes Validator.isValidName.
            if (TextUtils.isEmpty(binding.nameEditText.getText()) || !Validator.isValidName(binding.nameEditText.getText().toString())) {
                AppUtil.showShortToastRes(R.string.tip_name_empty);
            } else {
                verifier.requestCaptcha("register");
            }
        }

        /**
         * 确定提交注册信息
         */
        public void confirmRegistration() {
            // Besides the disabled button, this check also stops submission while the box is
            // unchecked.
            if (binding.agreeCheckBox.isChecked()) {
                submitRegistration();
            } else {
                AppUtil.showShortToastRes(R.string.tip_agreement_un);
            }
        }
    }


    private void loadAvatar() {
        createProgressHud();
        binding.submitButton.setClickable(true);
        String mImageFilePath = "file://" + avatarPath;
        // Evicting the cached entry for this file URI makes the preview decode the file again.
        // This keeps an older cached image from hiding a new one saved at the same path.
        ImagePipelineFactory.getInstance().getImagePipeline().evictFromCache(Uri.parse(mImageFilePath));
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(mImageFilePath)).setProgressiveRenderingEnabled(true).build();
        com.facebook.drawee.backends.pipeline.PipelineDraweeController contorller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        Logger.logDebug(mImageFilePath);
        binding.avatarView.setController(contorller);

        binding.agreeCheckBox.setButtonDrawable(R.drawable.checkbox_sel);
        binding.nameEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        binding.codeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // This later call replaces the DONE option set just above, so the code field's keyboard
        // shows GO.
        binding.codeEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        binding.codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });

        // UploadManager is a shared instance, so registering here routes its upload callbacks to
        // this fragment.
        UploadManager.getInstance().setListener(this);

        binding.codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden once the code field holds six or more characters.
                if (binding.codeEditText.getText().toString().length() >= 6) {
                    hideKeyboard(getActivity());
                }
            }
        });
    }

    private void setupAgreementCheckbox() {
        // The phone field reports to this fragment's own TextWatcher methods further down.
        binding.phoneEditText.addTextChangedListener(this);
        @SuppressWarnings("deprecation")
        CompoundButton.OnCheckedChangeListener checkedChangeListener =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the box enables the submit button and turns its text white.
                        // Unchecking disables the button and greys the text.
                        if (isChecked) {
                            binding.agreeCheckBox.setButtonDrawable(R.drawable.checkbox_sel);
                            binding.submitButton.setEnabled(true);
                            binding.submitButton.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            binding.agreeCheckBox.setButtonDrawable(R.drawable.checkbox_nor);
                            binding.submitButton.setEnabled(false);
                            binding.submitButton.setTextColor(getResources().getColor(R.color.text_unclickable));
                        }
                    }
                };
        binding.agreeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void submitRegistration() {
        String phoneNumber = binding.phoneEditText.getText().toString().trim();
        String employeeName = binding.nameEditText.getText().toString().trim();
        String verifyCode = binding.codeEditText.getText().toString().trim();

        // The constructor takes the code first, then the name, then the phone.
        employee = new Employee(verifyCode, employeeName, phoneNumber);
        // When validation fails, nothing is sent and no loading is shown from here.
        if (InputValidator.isValidRegistration(employee)) {
            showLoading();
            RequestBody body = RetroFactory.requestBody(employee);
            Call<ServerContent> call = RetroFactory.getInstance().createEmployee(body);
            call.enqueue(new Callback<ServerContent>() {
                @Override
                public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                    // The loading shown at submit ends with the answer; the avatar upload shows its
                    // own. Each part of the response is saved only if present. The avatar upload,
                    // and so the move on, starts only when an upload token came back.
                    dismissLoading();
                    if (response.code() == 200) {
                        ServerContent serverContent = response.body();
                        // This local is the server's employee and shadows the field built from the
                        // inputs.
                        Employee employee = serverContent.getEmployee();
                        Tokens tokens = serverContent.getTokens();
                        AvatarUploadToken avatarUploadToken = serverContent.getAvatar_upload_token();
                        if (employee != null) {
                            PrefsManager.getInstance().saveEmployee(employee);
                        }
                        // 保存Token
                        if (tokens != null) {
                            PrefsManager.getInstance().saveTokens(tokens);
                        }

                        //保存头像上传token
                        if (avatarUploadToken != null) {
                            PrefsManager.getInstance().saveAvatarUploadToken(avatarUploadToken);

                            uploadAvatar(avatarUploadToken.getKey(), avatarUploadToken.getToken());
                        }
                    } else if (response.code() == 422 || response.code() == 429) {
                        Gson gson = new Gson();
                        try {
                            ServerContent errorContent = gson.fromJson(response.errorBody().string(), ServerContent.class);
                            if (errorContent != null) {
                                AppUtil.showShortToast(errorContent.getMessage());
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other status shows the generic server error text.
                        AppUtil.showShortToastRes(R.string.servererror);
                    }
                }

                @Override
                public void onFailure(Call<ServerContent> call, Throwable t) {
                    // Reached when no HTTP response was received, as on a network error; the
                    // loading is closed and the no-connection text is shown.
                    dismissLoading();
                    AppUtil.showShortToastRes(R.string.noconnection);
                }
            });
        }
    }

    private void uploadAvatar(String key, String token) {
        showLoading();
        // The result comes back through the UploadListener methods below, not through a return
        // value.
        UploadManager.getInstance().upload(avatarPath, key, token, null, null);
    }

    @Override
    public void onCheckResult(boolean isTrue) {

    }

    @Override
    public void onUploadSuccess() {
        showResultAndEnter(R.string.upload_complete);
    }

    @Override
    public void onProgress(int progress) {
        // While the upload reports progress, the submit button stops taking clicks;
        // showResultAndEnter makes it clickable again.
        binding.submitButton.setClickable(false);
    }

    @Override
    public void onUploadFailed() {
        showResultAndEnter(R.string.upload_fail);
    }

    @Override
    public void onUnauthorized() {
        showResultAndEnter(R.string.upload_time_out);
    }

    /**
     * Success, failure and an unauthorized upload all end here, each with its own toast, so the
     * user moves on to company selection whatever the upload result.
     */
    private void showResultAndEnter(int toastId) {
        dismissLoading();
        AppUtil.showShortToast(getResources().getString(toastId));
        binding.submitButton.setClickable(true);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CompanySelectActivity.class);
        intent.putExtra("启动主界面", 3);
        startActivity(intent);
        // Called right after startActivity, so the right-in and left-out animations apply to this
        // switch.
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s. The warning appears only when exactly 11 characters are
        // present and Validator.isPhoneNumber rejects them, so shorter or longer input is never
        // flagged here.
        if (binding.phoneEditText.getText().length() == 11 && !Validator.isPhoneNumber(binding.phoneEditText.getText().toString())) {
            AppUtil.showShortToastRes(R.string.tip_phonenum_error);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the keyboard as the fragment leaves its activity, so it is not left open on the
        // next screen.
        hideKeyboard(getActivity());
    }
}
