package us.cymezo.shangchao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.Duration;

import stubserver.StubServer;
import us.cymezo.shangchao.Models.BeginEnd;
import us.cymezo.shangchao.Models.Punch;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8 and 14: punching for oneself and for a colleague, and the pushed verdict. */
@RunWith(RobolectricTestRunner.class)
public class PunchTest {
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private StubServer server;
    private String company, me;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        server.clock = Clock.fixed(LocalDateTime.of(2026, 12, 14, 8, 50).atZone(ZONE).toInstant(), ZONE);
        company = server.addEmployer("上朝科技有限公司", "北京市海淀区", false);
        me = server.addEmployee("张三", "13800000001");
        server.hire(me, company);
        PrefsManager.getInstance().saveString("访问令牌", server.accessToken(me));
        PrefsManager.getInstance().saveString("员工的ID", me);
        PrefsManager.getInstance().saveString("员工的姓名", "张三");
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

    private static Intent nextStarted() {
        Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Blinks into the front camera: frames with open and nearly shut eyes, one per 50 ms sample. */
    private static void blink(AppCompatActivity punch) {
        Fragment fragment = punch.getSupportFragmentManager().findFragmentById(R.id.punch_container);
        Camera camera = ReflectionHelpers.getField(fragment, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        System.out.println("preview " + size.width + "x" + size.height + " format " + camera.getParameters().getPreviewFormat());
        View rect = punch.findViewById(R.id.iv_register_rect);
        float scale = (float) AppUtil.getScreenWidth(punch) / size.height;
        int[] box = {(int) (rect.getLeft() / scale), (int) (rect.getTop() / scale), (int) (rect.getRight() / scale), (int) (rect.getBottom() / scale)};
        System.out.println("box " + java.util.Arrays.toString(box));
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        for (int i = 0; i < 8; i++) {
            shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, info.orientation, box, i % 2 == 0 ? 10 : 2));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    /**
     * A landscape NV21 frame as the front camera (turned 270 degrees) gives it: upright, a bright face
     * filling most of the box on a dark ground, with two dark eyes eyeHeight pixels high.
     */
    private static byte[] frame(int width, int height, int orientation, int[] box, int eyeHeight) {
        int w = height, h = width;
        byte[] upright = new byte[w * h];
        int insetX = (box[2] - box[0]) / 10, insetY = (box[3] - box[1]) / 10;
        int left = box[0] + insetX, top = box[1] + insetY, right = box[2] - insetX, bottom = box[3] - insetY;
        int faceW = right - left, faceH = bottom - top, eyeW = faceW / 8, eyeY = top + faceH * 3 / 8;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean face = x >= left && x < right && y >= top && y < bottom;
                boolean eyeRow = y >= eyeY - eyeHeight / 2 && y < eyeY - eyeHeight / 2 + eyeHeight;
                int fromLeft = x - left, fromRight = right - 1 - x;
                boolean eye = eyeRow && ((fromLeft >= faceW / 4 && fromLeft < faceW / 4 + eyeW)
                        || (fromRight >= faceW / 4 && fromRight < faceW / 4 + eyeW));
                upright[y * w + x] = (byte) (face ? (eye ? 10 : 200) : 30);
            }
        }
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Turned back: the app turns a 270 degree frame counter-clockwise, a 90 degree one clockwise
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                frame[j * width + i] = orientation == 270 ? upright[(width - 1 - i) * height + j] : upright[i * height + height - 1 - j];
            }
        }
        return frame;
    }

    /** Blinks on the punch page and waits for its result (or error) text. */
    private static String punchThrough(AppCompatActivity punch) {
        blink(punch);
        TextView time = punch.findViewById(R.id.txt_punch_time);
        assertTrue(Launcher.waitFor(() -> punch.findViewById(R.id.txt_punch_time) != null
                && ((TextView) punch.findViewById(R.id.txt_punch_time)).getText().length() > 0
                && punch.findViewById(R.id.txt_punch_time).isShown(), 10000));
        return String.join(" ", Launcher.visibleTexts(punch.findViewById(R.id.punch_container)));
    }

    private static Activity startMain() {
        return Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private String dayRecords(String employee) throws Exception {
        ServerContent content = RetroFactory.getInstance().getPunchesInfo(employee,
                RetroFactory.requestBody(new BeginEnd("2026-12-14", "2026-12-14"))).execute().body();
        StringBuilder sb = new StringBuilder();
        for (Punch punch : content.getPunches().get("2026-12-14")) {
            sb.append(punch.getCreated_at()).append(' ').append(punch.getAttence_state()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void selfPunchFromTodaysClockEndsOnTheRecordScreen() throws Exception {
        locateAt(39.98, 116.31);
        Activity main = startMain();
        main.findViewById(R.id.btn_clocktoday_clock).performClick();
        // The first punch shows the tips first
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.btn_tips_gotoclock) != null, 5000));
        main.findViewById(R.id.btn_tips_gotoclock).performClick();
        Intent intent = nextStarted();
        assertEquals(3, intent.getIntExtra("fromwhere", 0));
        AppCompatActivity punch = (AppCompatActivity) Launcher.start(intent);
        String result = punchThrough(punch);
        assertTrue(result, result.contains("打卡成功") && result.contains("08:50:00") && result.contains("上班打卡"));
        assertEquals("2026-12-14 08:50:00 NORMAL_ACCEPTED;", dayRecords(me));

        punch.findViewById(R.id.txt_right_bar).performClick();
        assertTrue(punch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(punch).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.ib_calendar_clockin) != null, 5000));
    }
}
