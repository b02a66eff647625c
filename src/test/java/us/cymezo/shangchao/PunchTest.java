/*
 * Robolectric tests that drive punching for oneself and for a colleague against a local stub
 * server, from the entry screens to the result page and the server's record. setUp starts the
 * server, fixes its clock, registers an employer, an employee and a hire, writes the sign-in data
 * to preferences, and installs a front camera and location permissions. Each test starts
 * MainActivity or PunchActivity through Launcher, feeds a simulated location and drawn NV21
 * preview frames (look, frame), and waits for the page's texts. It then reads the day's punches
 * back through RetroFactory, and the verdict test broadcasts JPush messages. tearDown stops the
 * server.
 */
package us.cymezo.shangchao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

import cn.jpush.android.api.JPushInterface;

import stubserver.StubServer;
import us.cymezo.shangchao.Models.BeginEnd;
import us.cymezo.shangchao.Models.ClockUpload;
import us.cymezo.shangchao.Models.Punch;
import us.cymezo.shangchao.activity.PunchActivity;
import us.cymezo.shangchao.adapter.EmployeeAdapter;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.fragment.CameraFragment;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.view.ScanLineView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 14: punching for oneself and for a colleague, and the pushed verdict. */
@RunWith(RobolectricTestRunner.class)
public class PunchTest {
    /**
     * One zone both builds the fixed instant in at and goes to the clock, so the clock reads back
     * the wall time passed to at, and the result texts show it as such (08:50 becomes "08:50:00").
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();
    /**
     * A new server is started for each test and stopped in tearDown; the location test stops it
     * and starts another, so tearDown always has a running one to stop.
     */
    private StubServer server;
    /**
     * Ids the stub server returns; contract is the hire of me by company, which the location test
     * later marks terminated.
     */
    private String company, me, contract;

    @Before
    public void setUp() throws Exception {
        // Started first: at writes server.clock, and the add and hire calls below go to this
        // server.
        server = StubServer.start(StubServer.PORT);
        // Every test starts at 08:50, which is why first punches record "08:50:00" unless a test
        // moves the clock.
        at(8, 50);
        company = server.addEmployer("上朝科技有限公司", "北京市海淀区", false);
        me = server.addEmployee("张三", "13800000001");
        contract = server.hire(me, company);
        // The signed-in employee is written before any activity starts; the verdict test signs in
        // another employee over it.
        signIn(me, "张三");
        // Camera 0 is a front camera turned 270 degrees; look reads this info back and frame turns
        // its drawing to match.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Preference keys as the app reads them: access token, employee id and employee name.
     */
    private void signIn(String id, String name) {
        PrefsManager.getInstance().saveString("访问令牌", server.accessToken(id));
        PrefsManager.getInstance().saveString("员工的ID", id);
        PrefsManager.getInstance().saveString("员工的姓名", name);
    }

    /**
     * Fixes the server clock at the given local time on the single day that dayPunches queries;
     * at(9, 10) makes a punch count as 10 minutes late against a 09:00 start.
     */
    private void at(int hour, int minute) {
        server.clock = Clock.fixed(LocalDateTime.of(2026, 12, 14, hour, minute).atZone(ZONE).toInstant(), ZONE);
    }

    /** Runs the drawer's slide as drawing frames would: Robolectric draws no frames. */
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms give the drawer one second of looper time, and computeScroll after
        // each step moves its scroller on.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private static Intent nextStarted() {
        // peek leaves the intent in the queue while waiting up to 5000 ms; getNext then takes it
        // out, so the next call sees only later starts.
        Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time so the fix reads as fresh; simulateLocation hands it to
        // the manager's listeners.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Blinks into the front camera: frames with open and nearly shut eyes, one per 50 ms sample. */
    private static void blink(AppCompatActivity punch) {
        // Open eyes 10 pixels high alternate with 2-pixel ones, the gap a blink needs.
        look(punch, 2);
    }

    /** Looks into the front camera with the eyes open, then nearly shut if shutHeight is small. */
    private static void look(AppCompatActivity punch, int shutHeight) {
        look(punch, 10, shutHeight, 0);
    }

    /** Looks with the eyes openHeight, then shutHeight pixels high, the face grow pixels wider on each side. */
    private static void look(AppCompatActivity punch, int openHeight, int shutHeight, int grow) {
        // Idles first so the camera fragment is attached and its camera opened before its field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = punch.getSupportFragmentManager().findFragmentById(R.id.punch_container);
        Camera camera = ReflectionHelpers.getField(fragment, "camera");
        // The preview size is landscape, while the page and the drawn frame are upright, so
        // size.height is the upright width.
        Camera.Size size = camera.getParameters().getPreviewSize();
        View rect = punch.findViewById(R.id.iv_register_rect);
        // Maps screen pixels to preview pixels: with a 1080-pixel screen and a 720-pixel preview
        // height, scale is 1.5, so a rectangle edge at 150 lands at 100 in the frame.
        float scale = (float) AppUtil.getScreenWidth(punch) / size.height;
        // The face box in upright frame coordinates: left, top, right, bottom; grow widens it only
        // to the left and right.
        int[] box = {(int) (rect.getLeft() / scale) - grow, (int) (rect.getTop() / scale), (int) (rect.getRight() / scale) + grow, (int) (rect.getBottom() / scale)};
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Eight frames, 60 ms of looper time apart: even ones open, odd ones shut, so four open
        // and four shut frames alternate.
        for (int i = 0; i < 8; i++) {
            shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, info.orientation, box, i % 2 == 0 ? openHeight : shutHeight));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    /**
     * A landscape NV21 frame as the front camera (turned as its info says) gives it: upright, a bright face
     * filling most of the box on a dark ground, with two dark eyes eyeHeight pixels high.
     */
    private static byte[] frame(int width, int height, int orientation, int[] box, int eyeHeight) {
        // The upright picture is portrait, so its width and height swap the preview's.
        int w = height, h = width;
        byte[] upright = new byte[w * h];
        // The face takes the box less a tenth on each side: a 100-pixel box gives an 80-pixel face
        // from 10 to 90.
        int insetX = (box[2] - box[0]) / 10, insetY = (box[3] - box[1]) / 10;
        int left = box[0] + insetX, top = box[1] + insetY, right = box[2] - insetX, bottom = box[3] - insetY;
        // Each eye is an eighth of the face wide and starts a quarter in from its side, on the row
        // three eighths down: an 80-pixel face has 10-pixel eyes from 20 to 30 pixels in on each
        // side.
        int faceW = right - left, faceH = bottom - top, eyeW = faceW / 8, eyeY = top + faceH * 3 / 8;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean face = x >= left && x < right && y >= top && y < bottom;
                // The eye rows are centred on eyeY: height 10 covers eyeY-5 to eyeY+4, height 1
                // just eyeY.
                boolean eyeRow = y >= eyeY - eyeHeight / 2 && y < eyeY - eyeHeight / 2 + eyeHeight;
                int fromLeft = x - left, fromRight = right - 1 - x;
                boolean eye = eyeRow && ((fromLeft >= faceW / 4 && fromLeft < faceW / 4 + eyeW)
                        || (fromRight >= faceW / 4 && fromRight < faceW / 4 + eyeW));
                // Luminance 10 for the eyes, 200 for the face and 30 for the ground.
                upright[y * w + x] = (byte) (face ? (eye ? 10 : 200) : 30);
            }
        }
        // NV21 holds a full luminance plane and half as many bytes of interleaved chroma; 128 is
        // neutral chroma, so the frame is grey.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Turned back: the app turns a 270 degree frame counter-clockwise, a 90 degree one clockwise
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // For 270 the frame's pixel (i, j) takes upright row width-1-i, column j; for 90
                // it takes row i, column height-1-j.
                frame[j * width + i] = orientation == 270 ? upright[(width - 1 - i) * height + j] : upright[i * height + height - 1 - j];
            }
        }
        return frame;
    }

    /** Blinks on the punch page and waits for its result (or error) text. */
    private static String punchThrough(AppCompatActivity punch) {
        blink(punch);
        Supplier<TextView> time = () -> punch.findViewById(R.id.txt_punch_time);
        // The result page shows its result no sooner than a second after it opened
        assertTrue(Launcher.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return time.get() != null && time.get().getText().length() > 0 && time.get().isShown();
        }, 10000));
        // Joined so callers can look for any of the page's messages in one string.
        return String.join(" ", Launcher.visibleTexts(punch.findViewById(R.id.punch_container)));
    }

    private static Activity startMain() {
        return Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Punches as MainActivity starts them for oneself. */
    private static AppCompatActivity startSelfPunch() {
        // The extras MainActivity gives a self punch; the first test checks fromwhere 3 on the
        // intent it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchActivity.class)
                .putExtra("name", "张三").putExtra("id", "0").putExtra("fromwhere", 3);
        return (AppCompatActivity) Launcher.start(intent);
    }

    private static View viewWithText(View view, String text) {
        // Depth first in child order: the first view whose whole text matches, or null when none
        // does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown work-time dialog's text, after which the button with the given text is clicked. */
    private static String answerDialog(AppCompatActivity main, int button) {
        // The dialog fragment may be added only after the click's work runs, so the helper waits
        // up to 5000 ms for its tag.
        assertTrue(Launcher.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("worktimechange") != null, 5000));
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("worktimechange")).getView();
        // Read before the click so the text is taken while the dialog is still up.
        String text = ((TextView) dialog.findViewById(R.id.txt_change_work_time)).getText().toString();
        viewWithText(dialog, main.getString(button)).performClick();
        // Idles so the click's effects, such as starting the punch, have run before the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /** The day's punches as the server lists them for the record screen. */
    private static List<Punch> dayPunches(String employee) throws Exception {
        // Asks for a range that begins and ends on the test day and takes the list filed under
        // that date key.
        return RetroFactory.getInstance().getPunchesInfo(employee, RetroFactory.requestBody(new BeginEnd("2026-12-14", "2026-12-14")))
                .execute().body().getPunches().get("2026-12-14");
    }

    private static String dayRecords(String employee) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Punch punch : dayPunches(employee)) {
            // substring(11) drops the "yyyy-MM-dd " prefix, leaving e.g. "08:50:00", then the
            // state, each entry ending in ';'.
            sb.append(punch.getCreated_at().substring(11)).append(' ').append(punch.getAttence_state()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void selfPunchFromTodaysClockEndsOnTheRecordScreen() throws Exception {
        // The location is set before MainActivity starts so the punch has a position.
        locateAt(39.98, 116.31);
        Activity main = startMain();
        main.findViewById(R.id.btn_clocktoday_clock).performClick();
        // The first punch shows the tips first
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.btn_tips_gotoclock) != null, 5000));
        main.findViewById(R.id.btn_tips_gotoclock).performClick();
        Intent intent = nextStarted();
        // fromwhere 3 marks a self punch; colleague punches carry 4.
        assertEquals(3, intent.getIntExtra("fromwhere", 0));
        AppCompatActivity punch = (AppCompatActivity) Launcher.start(intent);
        String result = punchThrough(punch);
        assertTrue(result, result.contains("打卡成功") && result.contains("08:50:00") && result.contains("上班打卡"));
        // Exactly one punch is recorded, at the fixed 08:50, as accepted.
        assertEquals("08:50:00 NORMAL_ACCEPTED;", dayRecords(me));

        punch.findViewById(R.id.txt_right_bar).performClick();
        assertTrue(punch.isFinishing());
        // The result page finishes with RESULT_OK; receiveResult hands that result to MainActivity
        // as returning from the page would.
        assertEquals(Activity.RESULT_OK, shadowOf(punch).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.ib_calendar_clockin) != null, 5000));

        // Punching again from the record screen before the period's end warns of an early leave first
        main.findViewById(R.id.ib_calendar_clockin).performClick();
        // The clock is still 08:50, and the dialog names the period 09:00 to 18:00 the employer
        // has by default.
        assertTrue(answerDialog((AppCompatActivity) main, R.string.confirm).contains("09:00 - 18:00"));
        Launcher.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 5000);
        // Confirming goes on to a punch started for a result with request code 1000.
        assertEquals(1000, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void colleaguePunchFromTheSortedPagedSearchableList() throws Exception {
        // Twelve colleagues added out of order; the phone numbers run 13900000000 to 13900000011.
        String[] names = {"郑九", "阿明", "唐七", "陈一", "马三", "高二", "牛四", "彭五", "任六", "徐八", "赵十", "周十一"};
        for (int i = 0; i < names.length; i++) {
            server.hire(server.addEmployee(names[i], String.format("139000000%02d", i)), company);
        }
        // An employee of another employer, who must not appear: the list ends at 12 names, not 13.
        server.hire(server.addEmployee("钱外", "13700000000"), server.addEmployer("前门贸易有限公司", "北京市东城区", false));
        locateAt(39.98, 116.31);
        // Not the first launch: no welcome tip over the drawer
        PrefsManager.getInstance().saveInt("应用启动的次数", 1);
        AppCompatActivity main = (AppCompatActivity) startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        drawer.openDrawer(Gravity.LEFT);
        settle(drawer);
        ((View) viewWithText(main.findViewById(R.id.drawer_rv), "借他打卡").getParent()).performClick();
        settle(drawer);
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.rv_contact) != null
                && ((RecyclerView) main.findViewById(R.id.rv_contact)).getAdapter().getItemCount() == 10, 5000));
        RecyclerView list = main.findViewById(R.id.rv_contact);
        // The first page, in pinyin order: 阿 陈 高 马 牛 彭 任 唐 徐 郑
        EmployeeAdapter adapter = (EmployeeAdapter) list.getAdapter();
        // 马 is at position 3 and 郑 at 9 in the order given below.
        assertEquals(3, adapter.positionOfInitial('m'));
        assertEquals(9, adapter.positionOfInitial('z'));
        // The index bar jumps to the first name under M
        View index = main.findViewById(R.id.index_contact);
        List<String> letters = Arrays.asList((String[]) ReflectionHelpers.getField(index, "letters"));
        // Touches the middle of M's cell: the bar height times (M's index + 0.5) over the letter
        // count.
        float y = index.getHeight() * (letters.indexOf("M") + 0.5f) / letters.size();
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // Scrolling to the end loads the second page
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launcher.waitFor(() -> adapter.getItemCount() == 12, 5000));
        // After the second page 赵 sorts before 郑, so Z still starts at 9, now with 赵.
        assertEquals(9, adapter.positionOfInitial('z'));
        // A letter header sits above the first name of each letter only: 徐 | 赵 郑 周
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        View xu = layout.findViewByPosition(8), zhao = layout.findViewByPosition(9), zheng = layout.findViewByPosition(10);
        // The gap from 徐 to 赵 holds Z's header, so it is wider than the gap from 赵 to 郑, which has
        // none.
        assertTrue(zhao.getTop() - xu.getBottom() > zheng.getTop() - zhao.getBottom());

        ((EditText) main.findViewById(R.id.search_contact)).setText("马");
        assertTrue(Launcher.waitFor(() -> adapter.getItemCount() == 1, 5000));
        assertTrue(Launcher.waitFor(() -> list.getChildCount() == 1, 5000));
        assertEquals(View.GONE, index.getVisibility());
        list.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(4, intent.getIntExtra("fromwhere", 0));
        AppCompatActivity punch = (AppCompatActivity) Launcher.start(intent);
        String result = punchThrough(punch);
        assertTrue(result, result.contains("08:50:00") && result.contains("上班打卡"));
        // The record is filed under the colleague's id, taken from the intent's id extra.
        assertEquals("08:50:00 NORMAL_ACCEPTED;", dayRecords(intent.getStringExtra("id")));
        // Done: back to today's clock
        punch.findViewById(R.id.txt_right_bar).performClick();
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.btn_clocktoday_clock) != null, 5000));
    }

    @Test
    public void pushedVerdictRefusesAcceptsOrTimesOut() throws Exception {
        String tester = server.addEmployee("李四", "13800000009");
        // The third argument makes a test company, whose face check comes back as a push.
        server.hire(tester, server.addEmployer("测试公司", "北京市", true));
        signIn(tester, "李四");
        locateAt(39.98, 116.31);
        AppCompatActivity punch = startSelfPunch();
        // A refused verdict shows the face-information failure text.
        assertEquals("人脸信息无效，打卡失败", verdict(punch, tester, false));
        // The clock moves before each further punch on the same page, which starts after
        // onBackPressed.
        at(9, 0);
        punch.onBackPressed();
        assertEquals("打卡成功", verdict(punch, tester, true));
        // The push's message text is shown as a toast alongside the result.
        assertEquals("推送的结果", ShadowToast.getTextOfLatestToast());
        at(9, 10);
        punch.onBackPressed();
        waitForVerdict(punch);
        // A push for another punch leaves the wait and its timeout as they were
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"punch_id\":\"other\",\"accepted\":true}"));
        // The 30 s timeout, then up to a second in which the page reveals the result (timed by the wall clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("网络连接超时，打卡失败", shownResult(punch));
    }

    private static void waitForVerdict(AppCompatActivity punch) {
        blink(punch);
        assertTrue(Launcher.waitFor(() -> {
            Fragment result = punch.getSupportFragmentManager().findFragmentById(R.id.punch_container);
            // Polls the fragment's waitingForPush field for up to 10000 ms, so the push below is
            // sent only once the page waits for it.
            return result != null && Boolean.TRUE.equals(ReflectionHelpers.getField(result, "waitingForPush"));
        }, 10000));
    }

    private static String shownResult(AppCompatActivity punch) {
        TextView title = punch.findViewById(R.id.txt_punch_sucess);
        // An empty string when the title is hidden, so a page that has not shown its result
        // compares unequal to every message.
        return title.isShown() ? title.getText().toString() : "";
    }

    /** Punches in a test company, whose face check comes back later as a push, and pushes the verdict. */
    private static String verdict(AppCompatActivity punch, String employee, boolean accepted) throws Exception {
        waitForVerdict(punch);
        // The last punch of the day is the one just made, and its id goes in the push's extra.
        List<Punch> punches = dayPunches(employee);
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "推送的结果")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"punch_id\":\"" + punches.get(punches.size() - 1).getId() + "\",\"accepted\":" + accepted + "}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Two seconds of looper time let the broadcast be handled and the result shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shownResult(punch);
    }

    @Test
    public void workTimeChangeAndEarlyLeaveDialogsDecideWhetherThePunchGoesOn() throws Exception {
        // Moves the period to 10:00 to 19:00 while the employee still expects 09:00 to 18:00, so
        // the clock button first shows the change dialog.
        server.setPeriod(company, "10:00", "19:00", "周一至周六");
        locateAt(39.98, 116.31);
        AppCompatActivity main = (AppCompatActivity) startMain();
        main.findViewById(R.id.btn_clocktoday_clock).performClick();
        assertTrue(answerDialog(main, R.string.confirm).contains("10:00 - 19:00"));
        // Accepted: the server holds the new period and the punch goes on to the first-punch tips
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.btn_tips_gotoclock) != null, 5000));
        // Back from the tips page; the 10:00 punch is then made straight through the API with an
        // empty upload.
        main.onBackPressed();
        at(10, 0);
        RetroFactory.getInstance().selfPunch(RetroFactory.requestBody(new ClockUpload())).execute();

        // Before the period's end a second punch would be an early leave: cancelling stops the punch
        at(15, 0);
        main.findViewById(R.id.btn_clocktoday_clock).performClick();
        assertTrue(answerDialog(main, R.string.cancel).contains("10:00 - 19:00，现在打卡将记为早退"));
        // Cancelling starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        main.findViewById(R.id.btn_clocktoday_clock).performClick();
        answerDialog(main, R.string.confirm);
        String result = punchThrough((AppCompatActivity) Launcher.start(nextStarted()));
        assertTrue(result, result.contains("早退240分钟"));
        // Both punches are recorded, the second as early.
        assertEquals("10:00:00 NORMAL_ACCEPTED;15:00:00 EARLY_ACCEPTED;", dayRecords(me));
    }

    @Test
    public void locationFailureAndRefusedPunchesShowThePagesMessages() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off no location can be had, so the first punch fails with the
        // network-check message.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        at(9, 10);
        AppCompatActivity punch = startSelfPunch();
        // A face that does not blink takes no photo
        look(punch, 10);
        assertTrue(punch.getSupportFragmentManager().findFragmentById(R.id.punch_container) instanceof CameraFragment);
        assertTrue(punchThrough(punch).contains("打卡失败，请检查网络"));

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locateAt(39.98, 116.31);
        punch.onBackPressed();
        // With a location at 09:10 against a 09:00 start, the punch is 10 minutes late.
        assertTrue(punchThrough(punch).contains("迟到10分钟"));
        punch.onBackPressed();
        // The clock has not moved, so the next punch is refused as too soon after the last.
        assertTrue(punchThrough(punch).contains("打卡间隔太短"));
        // The refusal leaves no dialog showing over the page.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the contract terminated, the 18:00 punch is refused as not signed with the company.
        server.setContractState(contract, "terminated");
        at(18, 0);
        punch.onBackPressed();
        assertTrue(punchThrough(punch).contains("尚未与公司签约，不能打卡"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A colleague's punch that cannot reach the server says so and lifts the overlay too
        server.stop();
        AppCompatActivity other = (AppCompatActivity) Launcher.start(new Intent(RuntimeEnvironment.getApplication(), PunchActivity.class)
                .putExtra("name", "李四").putExtra("id", me).putExtra("fromwhere", 4));
        assertTrue(punchThrough(other).contains(other.getString(R.string.noconnection)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new server so tearDown has one to stop.
        server = StubServer.start(StubServer.PORT);
    }

    @Test
    public void cameraPageTakesNoPhotoOfNarrowEyesHintsAgainWhenTheAppComesBackAndDrawsItsScanLineOnOneTimer() {
        // setup creates, starts and resumes the page, without the id extra.
        ActivityController<PunchActivity> controller = Robolectric.buildActivity(PunchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PunchActivity.class).putExtra("name", "张三").putExtra("fromwhere", 3)).setup();
        // A blink whose eyes (20 pixels wide) never open past 200 per mille gives no frame to keep
        look(controller.get(), 4, 1, 10);
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.punch_container);
        assertTrue(fragment instanceof CameraFragment);

        int shown = ShadowToast.shownToastCount();
        // Going to the background and coming back shows the face hint toast exactly once more.
        controller.pause().stop().restart().start().resume();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("请将脸部置于取景框内并眨眼", ShadowToast.getTextOfLatestToast());

        // The scan line's surface changes size: the timer drawing for the old size stops
        ScanLineView scan = ReflectionHelpers.getField(fragment, "pointsView");
        // The first size starts a timer, kept here; the second size and the destroyed surface must
        // cancel it.
        scan.surfaceChanged(scan.getHolder(), PixelFormat.TRANSLUCENT, 240, 300);
        Timer first = ReflectionHelpers.getField(scan, "timer");
        scan.surfaceChanged(scan.getHolder(), PixelFormat.TRANSLUCENT, 240, 320);
        scan.surfaceDestroyed(scan.getHolder());
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which proves the
        // first timer was stopped.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
