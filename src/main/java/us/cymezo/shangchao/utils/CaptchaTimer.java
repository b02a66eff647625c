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
    // The button is made as wide as its whole text in its own paint, plus its padding.
    Paint textPaint = button.getPaint();
    Rect bounds=new Rect();
    textPaint.getTextBounds(button.getText().toString(),0,button.getText().length(),bounds);
    int width = (int) Math.ceil(textPaint.measureText(button.getText().toString()));
    button.setWidth(width + button.getCompoundPaddingLeft() + button.getCompoundPaddingRight());
    button.setBackgroundResource(R.drawable.bg_gray);
  }

  @Override
  public void onFinish() {
    button.setText(R.string.regetcaptchas);
    button.setClickable(true);
    button.setBackgroundResource(R.drawable.button_getcode);
  }
}
