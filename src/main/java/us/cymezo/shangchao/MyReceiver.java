/*
 * Shows the second clock-in reminder, the one AlarmService schedules for the end time. It posts an
 * auto-cancelling notification with default sound, vibration and lights that opens MainActivity,
 * then shows a toast and writes a debug log.
 */
package us.cymezo.shangchao;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;

public class MyReceiver extends BroadcastReceiver {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setTicker("请打卡")
                .setContentTitle("上朝啦提醒您打卡")
                .setContentText("今天标别忘记打卡")
                .setAutoCancel(true)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        // Id 2 keeps this notification apart from AlarmReceiver's id 1, so each reminder replaces
        // only its own previous notification.
        manager.notify(2, notification);
        AppUtil.showShortToast("请打卡");
        Logger.logDebug("闹钟2触发了");
    }
}
