/*
 * Exercises LoginActivity under Robolectric with a StubServer per test, opened with the same extra
 * each time. Tests type into the phone and code fields, click the two buttons and wait on the
 * server's recorded code, the latest toast, button clickability, stored preferences and the next
 * started activity. Because requests are answered on other threads, checks that depend on an
 * answer poll through Launcher.waitFor. Teardown also resets RetroFactory's API, since the last
 * test sends the app's requests to a local HttpServer from MainScreenTest.answering.
 */
package us.cymezo.shangchao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: logging in with phone number and SMS code. The binding names the code button btn_login
 * and the login button btn_get_code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private Activity login;
    /**
     * The controller is kept so that a test can drive the activity's pause, stop and destroy
     * itself.
     */
    private ActivityController<LoginActivity> controller;

    @Before
    public void openLogin() throws Exception {
        server = StubServer.start(StubServer.PORT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("启动", 1);
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        login = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
        // Undoes any redirect made by MainScreenTest.answering, so later tests reach the stub
        // server again.
        MainScreenTest.serverAt(null);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private boolean toastSays(String text) {
        // Reads only the latest toast and does not wait; checks that follow a server answer wrap
        // it in Launcher.waitFor.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeShowsServerMessageAndRightCodeOpensMainWithClock() {
        server.addEmployee("张三", PHONE);
        type(R.id.et_login_phonenum, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        // The server records a code only after the request arrives, so a non-null code shows the
        // request was sent.
        assertTrue(Launcher.waitFor(() -> server.lastCode(PHONE) != null, 5000));
        // The code button stays unclickable after a code is sent.
        assertFalse(login.findViewById(R.id.btn_login).isClickable());

        // The wrong code is chosen to differ from the real one: 111111 when the server sent
        // 000000, otherwise 000000.
        type(R.id.et_login_code, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
        login.findViewById(R.id.btn_get_code).performClick();
        assertTrue(Launcher.waitFor(() -> toastSays("验证码错误"), 5000));

        type(R.id.et_login_code, server.lastCode(PHONE));
        login.findViewById(R.id.btn_get_code).performClick();
        // A started activity shows the login answer arrived; the token and phone are stored before
        // the intent is read.
        assertTrue(Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        assertNotNull(PrefsManager.getInstance().getString("访问令牌"));
        assertEquals(PHONE, PrefsManager.getInstance().getString("员工的电话"));

        Activity main = Launcher.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        TextView hour = main.findViewById(R.id.txt_current_hour);
        assertTrue(hour.isShown());
        // The clock's hour text has exactly two characters.
        assertEquals(2, hour.getText().length());
    }

    @Test
    public void invalidPhoneIsRefusedBeforeAnyRequest() {
        // Five digits fail the phone check before any request, so the toast is already there and
        // no waiting is needed.
        type(R.id.et_login_phonenum, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(toastSays(login.getString(R.string.tip_phonenum_error)));
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void askingAgainTooSoonShowsServerMessage() {
        server.addEmployee("张三", PHONE);
        type(R.id.et_login_phonenum, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Launcher.waitFor(() -> server.lastCode(PHONE) != null, 5000));
        // A second login screen asks for a code for the same phone right after the first, and the
        // server refuses it as too frequent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("启动", 1);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(R.id.et_login_phonenum, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Launcher.waitFor(() -> toastSays("验证码发送太频繁，请稍后再试"), 5000));
        // The refusal leaves the code button clickable for another try.
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
    }

    @Test
    public void leavingBeforeTheLoginAnswerKeepsTheLoginAndOpensNothing() {
        server.addEmployee("张三", PHONE);
        type(R.id.et_login_phonenum, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Launcher.waitFor(() -> server.lastCode(PHONE) != null, 5000));
        type(R.id.et_login_code, server.lastCode(PHONE));
        // The login click and the activity's destruction run inside one block synchronized on the
        // server object.
        synchronized (server) {
            login.findViewById(R.id.btn_get_code).performClick();
            controller.pause().stop().destroy();
        }
        // The login answer is still stored after the screen is gone, yet idling the looper starts
        // no activity.
        assertTrue(Launcher.waitFor(() -> PrefsManager.getInstance().getString("访问令牌") != null, 5000));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEmptyRefusalLeavesTheCodeButtonUsable() throws Exception {
        // Every request gets status 429 with an empty body; even so the code button must become
        // clickable again.
        com.sun.net.httpserver.HttpServer gate = MainScreenTest.answering(429, "");
        type(R.id.et_login_phonenum, PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Launcher.waitFor(() -> login.findViewById(R.id.btn_login).isClickable(), 5000));
        gate.stop(0);
    }
}
