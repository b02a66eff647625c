/*
 * Shows a clock-in reminder when its broadcast arrives. It posts an auto-cancelling notification
 * that opens MainActivity when tapped, then shows a toast and writes a debug log.
 */
package us.cymezo.shangchao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Notification.Builder.build() exists only from API 16, so this method needs Jelly Bean or
     * later.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification)
                .setTicker("请打卡")
                .setContentIntent(pi)
                .setContentTitle("上朝啦提醒您打卡")
                .setContentText("今天标别忘记打卡")
                .setAutoCancel(true)
                .build();
        notification.defaults = Notification.DEFAULT_ALL;
        // Id 1 differs from the id 2 that MyReceiver uses, so each reminder replaces only its own
        // earlier notification and never the other one.
        manager.notify(1, notification);
            AppUtil.showShortToast("请打卡");
        Logger.logDebug("闹钟1触发了");
    }

}
