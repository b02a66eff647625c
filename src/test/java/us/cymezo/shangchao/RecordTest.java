/*
 * Exercises the punch-record calendar against a StubServer that each test starts on a fixed port
 * and stops afterwards. setUp pins the server clock to the first morning of last month, signs the
 * employee in through preferences and records five punches, one per selfPunch call. The tests then
 * open the calendar from the main screen's right-bar text. They locate day cells by grid
 * arithmetic in cell, click them through tap and read each day's mark colour from drawn pixels in
 * mark. frames advances the main looper in 16 ms steps and redraws between steps, so pager scrolls
 * and layouts settle before anything is read.
 */
package us.cymezo.shangchao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the punch-record calendar, from the clock screen's record text. Drawn for real (native
 * graphics) on a phone-sized screen, which leaves room for the day's list under the calendar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class RecordTest {
    /**
     * One zone serves both the server clock and LocalDate.now in the tests, so the days the server
     * stamps and the days the calendar shows line up.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private StubServer server;
    /**
     * Set to the first day of the previous month, so the current month stays empty; the first test
     * checks for that empty current month.
     */
    private LocalDate first;
    /**
     * Kept so the clock-in test can change this employer's work period.
     */
    private String company;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        first = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        // The server clock has to be fixed before the stub is asked for anything; each punch below
        // resets it to its own moment.
        at(first.atTime(7, 0));
        company = server.addEmployer("上朝科技有限公司", "北京市海淀区", false);
        String me = server.addEmployee("张三", "13800000001");
        server.hire(me, company);
        // Writing the access token, id and name straight into preferences lets MainActivity start
        // as a signed-in employee without going through login.
        PrefsManager.getInstance().saveString("访问令牌", server.accessToken(me));
        PrefsManager.getInstance().saveString("员工的ID", me);
        PrefsManager.getInstance().saveString("员工的姓名", "张三");
        // The first-run tips have been seen
        PrefsManager.getInstance().saveInt("应用启动的次数", 1);
        PrefsManager.getInstance().saveInt("记录启动次数", 1);
        // Against the 09:00-18:00 period: day one (08:55 to 18:05) is on time, day two (09:10 to
        // 17:30) is 10 minutes late and 30 minutes early, and day three has a single punch.
        punch(first.atTime(8, 55));
        punch(first.atTime(18, 5));
        punch(first.plusDays(1).atTime(9, 10));
        punch(first.plusDays(1).atTime(17, 30));
        punch(first.plusDays(2).atTime(8, 50));
    }

    @After
    public void tearDown() {
        server.stop();
        MainScreenTest.serverAt(null);
    }

    private void at(LocalDateTime time) {
        // The stub server takes the time of each request from this fixed clock, so every punch is
        // stamped with exactly the time given.
        server.clock = Clock.fixed(time.atZone(ZONE).toInstant(), ZONE);
    }

    private void punch(LocalDateTime time) throws Exception {
        at(time);
        // A status other than 201 fails setUp right away, before any screen is opened.
        assertEquals(201, RetroFactory.getInstance().selfPunch(RetroFactory.requestBody(new HashMap<String, String>())).execute().code());
    }

    /** Lets the display run for a while: frames drawn, so scrolls and layouts move on. */
    static void frames(View view, int millis) {
        // The off-screen bitmap needs the view's laid-out size; Bitmap.createBitmap rejects a
        // width or height of zero, so the view must already be measured.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Runs one frame per 16 ms; for millis 500 that is 32 idles and 32 draws (t = 0 to 496).
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    /** The month page the pager shows. */
    private static View shownMonth(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page in view has its left edge at the pager's current scroll offset; the
            // neighbouring pages kept by the pager sit a full page width to either side.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new IllegalStateException("no month shown");
    }

    /** The centre of the day's cell: Sunday first, 5 or 6 rows as the month needs. */
    static float[] cell(View calendar, LocalDate day) {
        // getValue runs from 1 for Monday to 7 for Sunday, and taking it mod 7 turns Sunday into
        // 0, which gives the number of blank cells before the 1st. For example, a month starting
        // on Wednesday has lead 3, so its 10th has index 12: column 5, row 1.
        int lead = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7, index = lead + day.getDayOfMonth() - 1;
        // A 31-day month starting on Friday needs 5 + 31 = 36 cells, which is more than 35, so it
        // gets 6 rows.
        int rows = lead + day.lengthOfMonth() <= 35 ? 5 : 6;
        // Column and row are turned into pixel centres by splitting the view evenly into 7 columns
        // and into the chosen number of rows.
        return new float[]{(index % 7 + 0.5f) * calendar.getWidth() / 7, (index / 7 + 0.5f) * calendar.getHeight() / rows};
    }

    static void tap(View calendar, LocalDate day) {
        float[] at = cell(calendar, day);
        // Down and up come 10 ms apart at the same point, so the calendar sees a tap and not a
        // drag.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0], at[1], 0));
    }

    /** The colour of the day's mark, beside its number. */
    static int mark(View calendar, LocalDate day) {
        Bitmap bitmap = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(bitmap));
        float[] at = cell(calendar, day);
        // The mark sits 11 px left of and 8 px above the cell centre. Masking out the alpha byte
        // compares RGB only, and a transparent pixel reads as 0.
        return bitmap.getPixel((int) at[0] - 11, (int) at[1] - 8) & 0xffffff;
    }

    @Test
    public void recordTextOpensCalendarWhereLastMonthShowsItsPunches() {
        Activity main = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.txt_right_bar).performClick();
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.vp_calendar) != null, 5000));
        View screen = main.findViewById(R.id.content_frame_main);
        LocalDate today = LocalDate.now();
        // This month has no punches; the rule and work period come from the server
        assertTrue(Launcher.waitFor(() -> "本月没有打卡记录".equals(ShadowToast.getTextOfLatestToast())
                && Launcher.visibleTexts(screen).contains("09:00-18:00"), 5000));
        assertTrue(Launcher.visibleTexts(screen).containsAll(Arrays.asList(today.getYear() + "年" + today.getMonthValue() + "月", "周一至周五 : ")));

        // Stepping back a month scrolls the pager, and the 500 ms of frames let that scroll
        // finish.
        main.findViewById(R.id.btn_calendar_PreMonth).performClick();
        frames(screen, 500);
        String month = first.getYear() + "年" + first.getMonthValue() + "月";
        assertTrue(Launcher.waitFor(() -> Launcher.visibleTexts(screen).contains(month) && Launcher.visibleTexts(screen).contains("10"), 5000));
        // The first nine visible texts are the month title followed by four value and label pairs:
        // 2 normal days, 10 late minutes, 30 early minutes and 0 absent days.
        assertEquals(Arrays.asList(month, "2", "正常(天)", "10", "迟到(分钟)", "30", "早退(分钟)", "0", "缺勤(天)"),
                Launcher.visibleTexts(screen).subList(0, 9));
        // The marks are read from the page the pager is showing, because the neighbouring months
        // are laid out off-screen.
        View calendar = shownMonth((ViewPager) main.findViewById(R.id.vp_calendar));
        // Normal, late and early, a lone punch (absent); a day without punches has no mark
        assertEquals(0xddf6e9, mark(calendar, first));
        assertEquals(0xfdf0d2, mark(calendar, first.plusDays(1)));
        assertEquals(0xf9e5df, mark(calendar, first.plusDays(2)));
        assertEquals(0, mark(calendar, first.plusDays(3)));

        LocalDate second = first.plusDays(1);
        tap(calendar, second);
        frames(screen, 100);
        // Once a day is selected, its mark is drawn in another colour.
        assertEquals(0xfccf67, mark(calendar, second));
        List<String> list = Launcher.visibleTexts(main.findViewById(R.id.ll_day_clock));
        // Sunday maps to index 0 here as it does in cell. The day list shows the date header, then
        // each punch with its verdict and time.
        assertEquals(Arrays.asList(second.getMonthValue() + "月2日星期" + "日一二三四五六".charAt(second.getDayOfWeek().getValue() % 7),
                "上班", "迟到10分钟", "09:10:00", "下班", "早退30分钟", "17:30:00"), list);

        // The tenth day has no punches, so the toast appears and the day list stays hidden.
        tap(calendar, first.plusDays(9));
        frames(screen, 100);
        assertEquals("当天没有打卡记录", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.ll_day_clock).isShown());

        // Back to the clock (the calendar closes the database), and the records open again
        main.onBackPressed();
        frames(screen, 100);
        assertTrue(main.findViewById(R.id.txt_current_hour).isShown());
        main.findViewById(R.id.txt_right_bar).performClick();
        frames(screen, 100);
        main.findViewById(R.id.btn_calendar_PreMonth).performClick();
        frames(screen, 500);
        // Opening the records again and stepping back a month still loads last month's statistics;
        // the 30 early minutes shows they came through.
        assertTrue(Launcher.waitFor(() -> Launcher.visibleTexts(screen).containsAll(Arrays.asList(month, "30")), 5000));
    }

    @Test
    public void clockInButtonDragsWithoutClickingAndClicksAgainAfterThePunchPage() {
        // The clock is set to 07:00 today, which is ahead of the 10:00 start set next.
        at(LocalDate.now().atTime(7, 0));
        // The period changes to 10:00-19:00, Monday to Saturday, and the clock-in below then
        // brings up the "worktimechange" dialog.
        server.setPeriod(company, "10:00", "19:00", "周一至周六");
        // The controller is kept so the activity's lifecycle can be driven by hand later, around
        // the punch page's result.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.txt_right_bar).performClick();
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.ib_calendar_clockin) != null, 5000));
        View button = main.findViewById(R.id.ib_calendar_clockin), root = main.getWindow().getDecorView();
        // Dragged mostly upwards: the button moves and no clock-in starts
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // These are the button's centre in window coordinates; events go to the decor view so they
        // are routed as a real touch would be.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // 30 moves of 5 px up and 2 px right each add up to 150 px up, enough for the button to
        // count as dragged and not clicked.
        for (int i = 1; i <= 30; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x + 2, y - 5 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x + 2, y - 150, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isClickable());
        // The button's top must end up more than 100 px above where it started, and the button
        // must still be clickable.
        assertTrue(button.getTop() < at[1] - 100);

        // The new work time is confirmed, but the dialog is closed before the server answers
        button.performClick();
        assertTrue(Launcher.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("worktimechange") != null, 5000));
        ViewGroup dialog = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("worktimechange")).getView();
        // Holding the server's lock keeps its answer back until the dialog is gone
        synchronized (server) {
            ((ViewGroup) dialog.getChildAt(2)).getChildAt(1).performClick();
            dialog.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the late answer arrives with the dialog already gone, no tips page should appear
        // within the second.
        assertFalse(Launcher.waitFor(() -> main.findViewById(R.id.btn_tips_gotoclock) != null, 1000));

        // The first clock-in shows the tips, then the punch page; back from it, the button clicks again
        button.performClick();
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.btn_tips_gotoclock) != null, 5000));
        main.findViewById(R.id.btn_tips_gotoclock).performClick();
        // Pressing the tips button starts the punch page for a result, with request code 1.
        ShadowActivity.IntentForResult punch = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, punch.requestCode);
        // Pausing and stopping, handing back RESULT_CANCELED and then restarting stands in for the
        // user coming back from the punch page.
        controller.pause().stop();
        shadowOf(main).receiveResult(punch.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isShown() && button.isClickable());
    }

    @Test
    public void monthTheServerFailsOnShowsNoStatisticsAndNoLoading() throws Exception {
        Activity main = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.txt_right_bar).performClick();
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.vp_calendar) != null, 5000));
        View screen = main.findViewById(R.id.content_frame_main);
        main.findViewById(R.id.btn_calendar_PreMonth).performClick();
        frames(screen, 500);
        // The "30" early minutes confirms that last month loaded before the server starts failing.
        assertTrue(Launcher.waitFor(() -> Launcher.visibleTexts(screen).contains("30"), 5000));

        // From here on the app's requests are answered with status 500 and an empty body; this
        // server is stopped at the end of the test.
        HttpServer failing = MainScreenTest.answering(500, "");
        main.findViewById(R.id.btn_calendar_PreMonth).performClick();
        frames(screen, 500);
        // The month two back shows every statistic as 0, and the latest dialog, the loading one,
        // is no longer showing.
        assertTrue(Launcher.waitFor(() -> Launcher.visibleTexts(screen).subList(1, 9)
                .equals(Arrays.asList("0", "正常(天)", "0", "迟到(分钟)", "0", "早退(分钟)", "0", "缺勤(天)")), 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        failing.stop(0);
    }
}
