/*
 * Keeps one Toast at the top centre, 400 dp down, and either shows it once or re-shows it every 3
 * seconds until cancel(). The idle flag records whether that loop runs and is what isShowing
 * reports.
 */
package us.cymezo.shangchao.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import us.cymezo.shangchao.baseclass.MyApplication;

public class RepeatToast {
  private Context context;
  private Toast toast;
  private boolean idle = true;
  private Handler handler;

  public RepeatToast(Context context) {
    this(context, new Handler());
  }

  public RepeatToast(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
    toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtil.dp2px(MyApplication.getAppContext(),400));
  }


  public void showTextRes(int textResId, int duration) {
    toast.setText(textResId);
    // A duration of -1 starts the repeat loop with a long toast; while a loop is running, another
    // -1 call only changes the text.
    if (duration != -1) {
      toast.setDuration(duration);
      toast.show();
    } else if (idle) {
      toast.setDuration(Toast.LENGTH_LONG);
      idle = false;
      repeatShow();
    }
  }

  public void showText(String text, int duration) {
    toast.setText(text);
    toast.show();
  }

  public void cancel() {
    toast.cancel();
    // Drops every pending message on this handler, including the next repeat tick.
    handler.removeCallbacksAndMessages(null);
    idle = true;
  }

  public boolean isShowing() {
    return !idle;
  }

  /**
   * Stops once cancel() sets idle and removes the pending tick. The default constructor's Handler
   * runs on the creating thread's looper.
   */
  private void repeatShow() {
    if (!idle) {
      toast.show();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          repeatShow();
        }
      }, 3000);
    }
  }
}
