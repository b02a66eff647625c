/*
 * Drives the settings screen of MainActivity under Robolectric against a local stub server. Each
 * test starts signed in as a member of an established company, with the settings fragment showing.
 * It then clicks rows by their child index and checks the activities, dialogs, toasts,
 * preferences, alarms and notifications that follow. openRow and clickAndNext turn a click into
 * the next started intent, and Launcher.start brings that intent up as a live activity for further
 * checks. Rows are found only by position in the settings layout, so reordering them breaks these
 * tests.
 */
package us.cymezo.shangchao;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;
import us.cymezo.shangchao.activity.AgreementActivity;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.activity.SettingContentActivity;
import us.cymezo.shangchao.activity.WebViewActivity;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 5 and 13: the settings pages, the web pages and the clock reminders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application, used to read started and stopped services, system services and
     * string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private MainActivity main;
    private ViewGroup settings;

    @Before
    public void openSettings() throws Exception {
        // Every test gets a fresh stub server, which stopServer stops afterwards, so no employee
        // or company carries over between tests.
        server = MainScreenTest.startStubServer();
        MainScreenTest.signIn(server, "李四", MainScreenTest.PHONE);
        MainScreenTest.join(server, "上朝科技有限公司", "established");
        main = MainScreenTest.openMain();
        // The count under this key is stored, and the top back-stack entry left after openMain is
        // popped, before the drawer is opened and its settings item is clicked.
        PrefsManager.getInstance().saveInt("抽屉启动次数", 1);
        main.getSupportFragmentManager().popBackStackImmediate();
        MainScreenTest.openDrawer(main);
        MainScreenTest.clickDrawerItem(main, "设置");
        // The settings page is the view of the fragment now in R.id.content_frame_main. Its direct
        // children are the rows that the tests click by index.
        settings = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.content_frame_main).getView();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Clicks the settings row at index and asserts that the started intent's "fragment" extra
     * names the expected page. It then launches that intent so the hosting SettingContentActivity
     * can be inspected. getNextStartedActivity takes the intent off Robolectric's queue, so each
     * click is checked once.
     */
    private SettingContentActivity openRow(int index, String page) {
        settings.getChildAt(index).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(page, intent.getStringExtra("fragment"));
        return (SettingContentActivity) Launcher.start(intent);
    }

    /**
     * Clicks the page child at index and returns the intent the activity started next, or null
     * when the click started nothing.
     */
    private Intent clickAndNext(SettingContentActivity activity, ViewGroup page, int index) {
        page.getChildAt(index).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void questionsAndAboutRowsOpenTheirPages() {
        // Row 0 opens the question page and row 2 the about page. Each has its own title and
        // content checked below.
        SettingContentActivity questions = openRow(0, "question");
        assertEquals("常见问题", MainScreenTest.text(questions, R.id.txt_title));
        WebView faq = questions.findViewById(R.id.fragment_question_webview);
        assertEquals("https://www.helpdesk.example/questions.html", shadowOf(faq).getLastLoadedUrl());
        // The call row starts a dial intent whose data is the tel: URI asserted below.
        questions.findViewById(R.id.rl_question_call).performClick();
        assertEquals("tel:0000-00000000", shadowOf(questions).getNextStartedActivity().getDataString());

        SettingContentActivity about = openRow(2, "about");
        assertEquals("关于我们", MainScreenTest.text(about, R.id.txt_title));
        ViewGroup page = (ViewGroup) about.findViewById(R.id.txt_about_appname).getParent();
        // Child 1 of the about layout holds the version text. Children 2 to 5 are rows: 2 opens
        // the guide with 启动 = 2, 3 the market page, 4 the service agreement and 5 the privacy
        // agreement. getIntExtra's default of 0 makes a missing 启动 extra fail.
        assertEquals("版本号：1.1.5", ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals(2, clickAndNext(about, page, 2).getIntExtra("启动", 0));
        assertEquals("market://details?id=us.cymezo.shangchao", clickAndNext(about, page, 3).getDataString());
        assertEquals("隐私协议", clickAndNext(about, page, 5).getStringExtra("启动查看协议"));

        // The agreement pages, as WebViewActivity and as AgreementActivity show them
        WebViewActivity web = (WebViewActivity) Launcher.start(clickAndNext(about, page, 4));
        assertEquals("服务协议", MainScreenTest.text(web, R.id.txt_title));
        assertEquals("http://www.appsite.example/service.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // AgreementActivity is built directly with the extra the privacy row sends, because row 5
        // is only checked for that extra above.
        Intent privacy = new Intent(app, AgreementActivity.class).putExtra("启动查看协议", "隐私协议");
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, privacy).setup().get();
        assertEquals("隐私协议", MainScreenTest.text(agreement, R.id.txt_title));
        assertEquals("http://www.app-site.example/private.html", shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());

        // No market installed: a toast instead
        shadowOf(app).checkActivities(true);
        // With checkActivities on, Robolectric throws for an intent no activity resolves. The
        // market row then takes its no-market branch and shows the tip_unfind_market toast.
        page.getChildAt(3).performClick();
        assertEquals(app.getString(R.string.tip_unfind_market), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutAsksFirstThenReturnsToLogin() {
        // Row 5 shows a confirm dialog. Its left button only dismisses it and leaves the main
        // screen running.
        settings.getChildAt(5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        settings.getChildAt(5).performClick();
        // The right button confirms. Main finishes, login is started, and the stored token, name
        // and creation time read back as null.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(PrefsManager.getInstance().getString("访问令牌"));
        assertNull(PrefsManager.getInstance().getString("员工的姓名"));
        assertNull(PrefsManager.getInstance().getString("创建员工的时间"));
    }

    @Test
    public void alarmSwitchSchedulesBothRemindersFromWorkPeriodAndTheyNotify() throws Exception {
        // The switch starts checked, so the first click turns it off and starts no service.
        Switch alarm = settings.findViewById(R.id.switch_alarm);
        alarm.performClick();
        assertFalse(alarm.isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        // The record page stores the work period
        PrefsManager.getInstance().saveInt("记录启动次数", 1);
        // Going through the drawer to 打卡记录 opens the record page, which stores 下班时间. waitFor polls
        // until that preference appears, or fails after 5 s.
        main.findViewById(R.id.iv_left_bar).performClick();
        MainScreenTest.openDrawer(main);
        MainScreenTest.clickDrawerItem(main, "打卡记录");
        assertTrue(Launcher.waitFor(() -> PrefsManager.getInstance().getString("下班时间") != null, 5000));
        main.findViewById(R.id.iv_left_bar).performClick();
        MainScreenTest.openDrawer(main);
        MainScreenTest.clickDrawerItem(main, "设置");
        // The settings view is built again after the drawer round trip, so the switch is looked up
        // anew.
        alarm = main.findViewById(R.id.switch_alarm);
        alarm.performClick();
        // Now the click starts AlarmService. Its intent carries begintime and endtime, and the
        // test runs the service's create and start by hand with that intent.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // One alarm for the begin time and one for the end time. With the work period stored
        // above, they fall at 9 and 18 o'clock within the coming day.
        assertEquals(2, scheduled.size());
        assertEquals(9, hourAhead(start.getLongExtra("begintime", 0)));
        assertEquals(18, hourAhead(start.getLongExtra("endtime", 0)));
        // Restarted by the system after its process was killed, the sticky service gets no intent: the reminders stay
        service.get().onStartCommand(null, 0, 2);
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Firing each PendingIntent and then idling the main looper lets the receivers run. That
        // gives one notification per alarm, two in all, and the one with id 1 is checked for its
        // title.
        for (ShadowAlarmManager.ScheduledAlarm each : scheduled) {
            each.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());
        assertEquals("上朝啦提醒您打卡", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());

        // Off: the service is stopped and its alarms cancelled
        alarm.performClick();
        // Robolectric records stopService but does not destroy the service. destroy runs its
        // teardown so the cancelled alarms can be counted.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** The hour of a time within the coming day. */
    private static int hourAhead(long millis) {
        // Fails unless millis lies within the next 86400000 ms (24 hours), then reads its hour in
        // the default time zone. For example, a begin time tomorrow at 09:00 gives 9.
        assertTrue(millis > System.currentTimeMillis() && millis <= System.currentTimeMillis() + 86400000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
