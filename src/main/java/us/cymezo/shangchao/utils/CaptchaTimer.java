package us.cymezo.shangchao.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.widget.Button;

import us.cymezo.shangchao.R;

/**
 * Keeps the button disabled while counting down. onTick reasserts this every second, and onFinish
 * restores it.
 */
public class CaptchaTimer extends CountDownTimer {
  private Button button;
  /**
   * @param millisInFuture    The number of millis in the future from the call
   *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
   *                          is called.
   * @param countDownInterval The interval along the way to receive
   *                          {@link #onTick(long)} callbacks.
   */
  public CaptchaTimer(Button button,long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.button = button;

  }

  @Override
  public void onTick(long millisUntilFinished) {
    button.setClickable(false);
    // Shows whole seconds rounded down, e.g. 59999 ms shows 59.
    button.setText("重获验证码("+millisUntilFinished/1000+")");
    Paint textPaint = new Paint();
    Rect bounds=new Rect();
    textPaint.getTextBounds(button.getText().toString(),0,1,bounds);
    int width = bounds.width();
    int height=bounds.height();
    button.setWidth(width);
    button.setBackgroundResource(R.drawable.bg_gray);
  }

  @Override
  public void onFinish() {
    button.setText(R.string.regetcaptchas);
    button.setClickable(true);
    button.setBackgroundResource(R.drawable.button_getcode);
  }
}
