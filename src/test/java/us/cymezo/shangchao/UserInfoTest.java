/*
 * Drives the personal-info page and the phone-change page against the stub server, from a
 * signed-in employee of an established company. The first test opens the info page from the drawer
 * and launches the change page it starts for a result. It checks each refusal: a malformed number
 * on input, a number already taken and a wrong code. A good code then saves the number in prefs
 * and on the server, and the returned result refreshes the info page. The second test clicks the
 * company row and backs out while holding the server object's monitor, then checks that nothing
 * was started.
 */
package us.cymezo.shangchao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import us.cymezo.shangchao.activity.SettingContentActivity;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the personal-info page and the phone-number change with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    private static final String NEW_PHONE = "13900000009";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = MainScreenTest.startStubServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void personalInfoShowsEmployeeAndChangesPhoneWithCode() throws Exception {
        // signIn returns the employee id, used at the end to read the saved number back from the
        // server.
        String id = MainScreenTest.signIn(server, "李四", MainScreenTest.PHONE);
        MainScreenTest.join(server, "上朝科技有限公司", "established");
        PrefsManager.getInstance().saveInt("抽屉启动次数", 1);
        MainActivity main = MainScreenTest.openMain();
        main.getSupportFragmentManager().popBackStackImmediate();
        MainScreenTest.openDrawer(main);
        // Waits up to 5 s for 公司名称 to be stored, so the info page has a company name to show.
        assertTrue(Launcher.waitFor(() -> PrefsManager.getInstance().getString("公司名称") != null, 5000));
        main.findViewById(R.id.rl_main_personnalinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("个人信息", MainScreenTest.text(main, R.id.txt_title));
        assertEquals("李四", MainScreenTest.text(main, R.id.txt_userinfo_name));
        assertEquals(MainScreenTest.PHONE, MainScreenTest.text(main, R.id.txt_userinfo_phonenum));
        assertEquals("上朝科技有限公司", MainScreenTest.text(main, R.id.txt_userifo_company));

        main.findViewById(R.id.ll_userinfo_phonenum).performClick();
        // The phone row starts the change page for a result. The intent is kept so its result can
        // be handed back to main at the end.
        Intent changeIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity change = Launcher.start(changeIntent);
        assertTrue(change instanceof SettingContentActivity);
        assertEquals("修改手机号", MainScreenTest.text(change, R.id.txt_title));
        EditText phone = change.findViewById(R.id.et_changephone_num);
        EditText code = change.findViewById(R.id.et_changephone_captch);

        // Rules: a number taken by another employee is refused by the server; a wrong code too
        phone.setText("12345678901");
        // Setting the text alone brings the format toast, so 12345678901 is refused before any
        // code is requested.
        assertEquals(change.getString(R.string.tip_phonenum_error), ShadowToast.getTextOfLatestToast());
        // Adding another employee with 13700000007 makes that number taken, so requesting a code
        // for it gets the server's 该手机号已注册 toast.
        server.addEmployee("王五", "13700000007");
        phone.setText("13700000007");
        change.findViewById(R.id.btn_changephone_getcode).performClick();
        assertTrue(Launcher.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));

        phone.setText(NEW_PHONE);
        change.findViewById(R.id.btn_changephone_getcode).performClick();
        // After a successful request the stub server holds the sent code, and the get-code button
        // is no longer clickable.
        assertTrue(Launcher.waitFor(() -> server.lastCode(NEW_PHONE) != null, 5000));
        assertFalse(change.findViewById(R.id.btn_changephone_getcode).isClickable());
        // Picks a code sure to differ from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        code.setText("000000".equals(server.lastCode(NEW_PHONE)) ? "111111" : "000000");
        change.findViewById(R.id.btn_changephone_save).performClick();
        assertTrue(Launcher.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        code.setText(server.lastCode(NEW_PHONE));
        change.findViewById(R.id.btn_changephone_save).performClick();
        // With the right code the page finishes with RESULT_OK. The new number is then in 员工的电话
        // and in the server's employee record.
        assertTrue(Launcher.waitFor(change::isFinishing, 5000));
        assertEquals("修改手机号码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals(NEW_PHONE, PrefsManager.getInstance().getString("员工的电话"));
        assertEquals(NEW_PHONE, RetroFactory.getInstance().getEmployeeInfo(id).execute().body().getEmployee().getPhone_num());

        // Handing the result back to main makes the info page show the new number.
        shadowOf(main).receiveResult(changeIntent, Activity.RESULT_OK, null);
        assertEquals(NEW_PHONE, MainScreenTest.text(main, R.id.txt_userinfo_phonenum));
    }

    @Test
    public void leavingBeforeTheContractAnswerOpensNothing() throws Exception {
        MainScreenTest.signIn(server, "李四", MainScreenTest.PHONE);
        MainScreenTest.join(server, "上朝科技有限公司", "established");
        // Unlike the first test, the drawer is not used here; the info row is clicked on main
        // directly.
        PrefsManager.getInstance().saveInt("应用启动的次数", 1);
        MainActivity main = MainScreenTest.openMain();
        main.findViewById(R.id.rl_main_personnalinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The company click and the back press both happen while this thread holds the server
        // object's monitor. waitFor then gives the dialog up to 5 s to close.
        synchronized (server) {
            main.findViewById(R.id.ll_userinfo_company).performClick();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Launcher.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The page was left before the answer, so no activity may have been started for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
