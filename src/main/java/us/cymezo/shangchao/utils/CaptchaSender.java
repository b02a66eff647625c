/*
 * Sends a captcha request for the phone number typed into an input and drives the send button's
 * state around it. A valid number disables and greys the button, then posts the request through
 * Retrofit. A 201 reply starts a CaptchaTimer, which re-enables the button when it finishes. Any
 * other reply or a network failure re-enables the button at once with a toast.
 */
package us.cymezo.shangchao.utils;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.Captcha;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.apirequest.RetroFactory;

//发验证码
public class CaptchaSender {
  private Context context;
  private EditText phoneInput;
  private Button button;
  private String phone;
  private CaptchaTimer timer;


  public CaptchaSender(Context context, EditText phoneInput, Button button) {
    this.context = context;
    this.phoneInput = phoneInput;
    this.button = button;
  }

  /**
   * If isValidPhone fails, it has already shown the error toast and nothing is sent or disabled.
   */
  public void requestCaptcha(String type) {
    phone = phoneInput.getText().toString().trim();
    if (InputValidator.isValidPhone(phone)) {
      timer = new CaptchaTimer(button,60000,1000);
      // Disabled before sending, so further taps cannot send again while the request is in flight.
      button.setClickable(false);
      button.setBackgroundResource(R.drawable.bg_gray);

      RequestBody requestbody = RetroFactory.requestBody(new Captcha(phone,type));
      Call<ServerContent> call = RetroFactory.getInstance().getCapthcas(requestbody);
      call.enqueue(new Callback<ServerContent>() {
        @Override
        public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
          switch (response.code()){
            // Only 201 starts the 60-second, one-tick-per-second countdown; the button stays
            // disabled until the timer's onFinish.
            case 201:
            {
              timer.start();
              break;
            }
            // The error body is parsed to show the server's own message. The button is re-enabled
            // even if that body is empty, not JSON or unreadable.
            case 422:
            case 429:
            {
              try {
                Gson gson = new Gson();
                ServerContent fail = gson.fromJson(response.errorBody().string(),ServerContent.class);
                if (fail != null) AppUtil.showShortToast(fail.getMessage());
              } catch (IOException | JsonParseException e) {
                e.printStackTrace();
              }
              button.setClickable(true);
              button.setBackgroundResource(R.drawable.button_getcode);
              break;
            }
            // Any other status, including other 2xx codes, re-enables the button with a generic
            // server-error toast.
            default:{
              button.setClickable(true);
              button.setBackgroundResource(R.drawable.button_getcode);
              AppUtil.showShortToastRes(R.string.servererror);
              break;
            }
          }
        }

        @Override
        public void onFailure(Call<ServerContent> call, Throwable t) {
          AppUtil.showShortToastRes(R.string.noconnection);
          button.setClickable(true);
          button.setBackgroundResource(R.drawable.button_getcode);
        }


      });
    }
  }
}
