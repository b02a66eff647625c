/*
 * Schedules two repeating reminder alarms from times passed in the start intent and removes them
 * when the service is destroyed. onStartCommand sets one alarm at begintime that broadcasts to
 * AlarmReceiver and one at endtime that broadcasts to MyReceiver, both repeating every ten
 * minutes. cancelAlarms rebuilds the same two PendingIntents, with the same target classes and
 * request codes 3 and 4, so AlarmManager can match and remove them.
 */
package us.cymezo.shangchao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import us.cymezo.shangchao.utils.Logger;

public class AlarmService extends Service{
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("create service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent; the alarms set before
        // are still scheduled.
        if (intent == null) {
            return START_STICKY;
        }
        // Both times are epoch milliseconds for RTC_WAKEUP. A missing extra gives 0, which is a
        // time in the past, so that alarm fires at once and then every ten minutes.
        long begintime =intent.getLongExtra("begintime",0);
        long endtime = intent.getLongExtra("endtime",0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Logger.logDebug(begintime+"-----------"+endtime);

        Intent intentAlarm = new Intent(this, AlarmReceiver.class);
        Intent intentMy = new Intent(this, MyReceiver.class);

        // Request codes 3 and 4 keep the two PendingIntents apart. Because a matching
        // PendingIntent is reused, a new start replaces each alarm rather than adding a second
        // one.
        PendingIntent pi1 = PendingIntent.getBroadcast(this,3,intentAlarm,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi2 = PendingIntent.getBroadcast(this,4,intentMy,PendingIntent.FLAG_UPDATE_CURRENT);

        // 每十分钟重复一次
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,begintime,600000,pi1);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,endtime,600000,pi2);

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logDebug("service执行了取消动作");
        cancelAlarms(this);
    }

    /**
     * Static so that code outside the service can stop the reminders too. The intents it builds
     * must equal those in onStartCommand, or cancel matches nothing.
     */
    public static void cancelAlarms(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        Intent intentMy = new Intent(context, MyReceiver.class);

        PendingIntent pi1 = PendingIntent.getBroadcast(context,3,intentAlarm,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi2 = PendingIntent.getBroadcast(context,4,intentMy,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi1);
        alarmManager.cancel(pi2);
        pi1.cancel();
        pi2.cancel();
    }
}
