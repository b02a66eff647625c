/*
 * Covers MainActivity under Robolectric: the live clock, the drawer and its pages, first-launch
 * tips, the update dialog, loading the employee and punches, the back key, a 401 log-out, pushed
 * messages and the colleague list. It also holds static helpers that CompanyTest and LoginTest
 * reuse: starting the StubServer with retries, redirecting RetroFactory's API to another address,
 * a local server with a fixed answer, signing in and joining through the API, and opening the main
 * screen and its drawer. The drawer helpers draw frames so that the drawer's slide advances.
 */
package us.cymezo.shangchao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import stubserver.StubServer;
import us.cymezo.shangchao.Models.Captcha;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.activity.WebViewActivity;
import us.cymezo.shangchao.adapter.EmployeeAdapter;
import us.cymezo.shangchao.apirequest.RetroApi;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.fragment.ContactFragment;
import us.cymezo.shangchao.fragment.SettingFragment;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.PunchDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 and 15: the main screen (clock, drawer, tips, update dialog, employee and punches loaded)
 * and the log-out on a 401, with the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String PHONE = "13800000002";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // The retrying start waits for a port still held by another run instead of failing at
        // once.
        server = startStubServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores RetroFactory's API after any test that pointed it elsewhere.
        serverAt(null);
    }

    /** The stand-in server on the app's port, waiting while another test run holds the port. */
    static StubServer startStubServer() throws Exception {
        // Retries every 200 ms and gives up after 1501 failed binds, about five minutes.
        for (int i = 0; ; i++) {
            try {
                return StubServer.start(StubServer.PORT);
            } catch (java.net.BindException e) {
                if (i > 1500) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Sends the app's requests to another address; null: back to the app's own server. */
    static void serverAt(String url) {
        // The app's API object is replaced in RetroFactory's static field. Callbacks are posted to
        // a main-looper Handler, so answers reach the app only when a test idles the looper, as
        // with the app's own setup.
        ReflectionHelpers.setStaticField(RetroFactory.class, "api", url == null ? null : new Retrofit.Builder().baseUrl(url)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(RetroApi.class));
    }

    /** A server answering every request with this status and body, the app's requests sent to it. */
    static HttpServer answering(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, which is then read back for the base URL.
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.createContext("/", ex -> {
            // A length of -1 sends headers with no body; otherwise the length is body.length(),
            // which is 2 for "{}".
            ex.sendResponseHeaders(status, body.isEmpty() ? -1 : body.length());
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        gate.start();
        serverAt("http://127.0.0.1:" + gate.getAddress().getPort() + "/");
        return gate;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in through the app's API as a new employee and stores what the login screen stores. */
    static String signIn(StubServer server, String name, String phone) throws Exception {
        server.addEmployee(name, phone);
        // The code request makes the server record a code, which lastCode then reads for the
        // login.
        RetroFactory.getInstance().getCapthcas(RetroFactory.requestBody(new Captcha(phone, "login"))).execute();
        ServerContent login = RetroFactory.getInstance().longIn(RetroFactory.requestBody(new Employee(server.lastCode(phone), phone))).execute().body();
        PrefsManager.getInstance().saveTokens(login.getTokens());
        PrefsManager.getInstance().saveEmployee(login.getEmployee());
        // The employee id is returned so that callers such as the colleague test can hire this
        // employee.
        return login.getEmployee().getId();
    }

    /** The signed-in employee asks to join a new company, which answers with the state given. */
    static String join(StubServer server, String company, String state) throws Exception {
        // Unlike CompanyTest.join, nothing is stored in preferences; the app must fetch the
        // contract itself.
        String employer = server.addEmployer(company, "北京市海淀区", false);
        String contract = RetroFactory.getInstance().createContract(employer).execute().body().getContract().getId();
        if (state != null) server.setContractState(contract, state);
        return contract;
    }

    /** Lets time pass and draws frames, as the device's display would (drawer slides need them). */
    static void frames(Activity activity, int count) {
        // Drawing the decor view onto an offscreen 320 by 480 bitmap drives each view's scrolling;
        // 40 frames of 20 ms give 800 ms of slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static void openDrawer(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View icon = main.findViewById(R.id.drawer_controler);
        // The drawer icon must be visible, so an open drawer or a covering page fails here first.
        assertTrue(icon.isShown());
        icon.performClick();
        frames(main, 40);
    }

    static void clickDrawerItem(MainActivity main, String title) {
        RecyclerView items = main.findViewById(R.id.drawer_rv);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Items are matched by tag, and every matching child is clicked.
            if (title.equals(items.getChildAt(i).getTag())) items.getChildAt(i).performClick();
        }
        frames(main, 40);
    }

    private static boolean tipShown(Activity activity, int container) {
        // A tip counts as shown while its container holds any child.
        return ((ViewGroup) activity.findViewById(container)).getChildCount() > 0;
    }

    private static void closeTip(Activity activity, int container) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(container)).getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void mainScreenLoadsEmployeeAndPunchesAndDrawerLeadsToItsPages() throws Exception {
        signIn(server, "李四", PHONE);
        join(server, "上朝科技有限公司", "established");
        // A punch made through the API gives a creation time; its first four characters are the
        // year and characters 5 to 7 the month used for the database query.
        String created = RetroFactory.getInstance().selfPunch(RetroFactory.requestBody(new Object())).execute().body().getPunch().getCreated_at();
        MainActivity main = openMain();

        assertTrue(main.findViewById(R.id.txt_current_hour).isShown());
        assertEquals(2, text(main, R.id.txt_current_hour).length());
        String second = text(main, R.id.txt_current_sec);
        // Each poll lets 500 ms pass, so the seconds text must change within about three seconds.
        assertTrue(Launcher.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !second.equals(text(main, R.id.txt_current_sec));
        }, 3000));
        assertEquals("李四", text(main, R.id.drawer_name));
        int year = Integer.parseInt(created.substring(0, 4)), month = Integer.parseInt(created.substring(5, 7));
        // The punch loaded from the server is saved in the local database under its month.
        assertTrue(Launcher.waitFor(() -> PunchDatabase.getInstance().queryByMonth(year, month).size() == 1, 5000));

        // The welcome tip shows on the first launch and closes on tap; the drawer tip on its first opening
        assertTrue(tipShown(main, R.id.tip_container));
        closeTip(main, R.id.tip_container);
        assertFalse(tipShown(main, R.id.tip_container));
        openDrawer(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The drawer tip appears on the first opening only, as the second openDrawer below shows.
        assertTrue(tipShown(main, R.id.drawer_mask));
        closeTip(main, R.id.drawer_mask);
        assertTrue(Launcher.waitFor(() -> "上朝科技有限公司".equals(text(main, R.id.drawer_company)), 5000));

        clickDrawerItem(main, "福利");
        // The welfare item opens WebViewActivity with its title as an extra, without changing the
        // fragment.
        Intent welfare = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), welfare.getComponent().getClassName());
        assertEquals("福利", welfare.getStringExtra("启动查看协议"));

        openDrawer(main);
        assertFalse(tipShown(main, R.id.drawer_mask));
        clickDrawerItem(main, "设置");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame_main) instanceof SettingFragment);
        assertEquals("设置", text(main, R.id.txt_title));
        // The back bar leaves settings; the drawer is then opened again for the colleague page.
        main.findViewById(R.id.iv_left_bar).performClick();
        openDrawer(main);
        clickDrawerItem(main, "借他打卡");
        assertTrue(Launcher.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame_main) instanceof ContactFragment, 5000));

        // A later launch shows no welcome tip
        assertFalse(tipShown(openMain(), R.id.tip_container));
    }

    @Test
    public void drawerShowsContractStateText() throws Exception {
        signIn(server, "李四", PHONE);
        String contract = join(server, "前门贸易有限公司", null);
        MainActivity main = openMain();
        closeTip(main, R.id.tip_container);
        TextView company = main.findViewById(R.id.drawer_company);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        // Each pair is a server state and the drawer's company text for it: the waiting string for
        // created, nothing for rejected and terminated, and the company name while termination is
        // requested.
        String[][] cases = {{"created", main.getString(R.string.waitfor_contract_check)}, {"rejected", ""},
                {"termination_requested", "前门贸易有限公司"}, {"terminated", ""}};
        for (String[] c : cases) {
            server.setContractState(contract, c[0]);
            // Opening the drawer fetches the contract again, so each new server state shows.
            openDrawer(main);
            assertTrue(c[0], Launcher.waitFor(() -> c[1].equals(company.getText().toString()), 5000));
            drawer.closeDrawer(Gravity.LEFT);
            frames(main, 40);
        }
    }

    @Test
    public void updateDialogOnlyAboveVersion115AndForcedOneCannotBeDismissed() throws Exception {
        signIn(server, "李四", PHONE);
        openMain();
        // With the server's default version no dialog appears within 1.5 seconds.
        assertFalse(Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null, 1500));

        // Version 116 is above 115, so an optional, cancelable dialog shows.
        server.versionCode = "116";
        openMain();
        assertTrue(Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing() && shadowOf(optional).isCancelable());

        server.forceUpdate = true;
        MainActivity main = openMain();
        // The forced dialog is a new one and cannot be cancelled; its left button finishes the
        // activity.
        assertTrue(Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != optional, 5000));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing() && !shadowOf(forced).isCancelable());
        forced.findViewById(R.id.dialog_left).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unauthorizedAnswerLogsOutToLoginWithKeysRemoved() throws Exception {
        signIn(server, "李四", PHONE);
        // A stale access token makes the server answer 401; the app opens login and removes the
        // stored token and employee id.
        PrefsManager.getInstance().saveString("访问令牌", "expired");
        MainActivity main = openMain();
        assertTrue(Launcher.waitFor(main::isFinishing, 5000));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(PrefsManager.getInstance().getString("访问令牌"));
        assertNull(PrefsManager.getInstance().getString("员工的ID"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndOtherPagesGoBackToClock() throws Exception {
        signIn(server, "李四", PHONE);
        MainActivity main = openMain();
        closeTip(main, R.id.tip_container);
        main.onBackPressed();
        // The first back only shows a toast; a second one within two seconds finishes the
        // activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        MainActivity other = openMain();
        other.findViewById(R.id.rl_main_personnalinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On another page, back returns to the clock page with its title instead of exiting.
        other.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(other.isFinishing());
        assertEquals("打卡", text(other, R.id.txt_title));
    }

    @Test
    public void pushedMessageIsPassedOnWithinTheAppOnly() {
        // A broadcast shaped like the push library's message is sent to the whole application.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "推送的结果"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent passed = null;
        for (Intent each : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The message is passed on as a broadcast with action "sb"; its package is the app's
            // own, so only this app receives it.
            if ("sb".equals(each.getAction())) passed = each;
        }
        assertEquals("推送的结果", passed.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), passed.getPackage());
    }

    @Test
    public void colleagueListKeepsTheLatestSearchOnlyAndAsksAgainForAPageThatFailed() throws Exception {
        String company = server.addEmployer("上朝科技有限公司", "北京市", false);
        // The signed-in employee and twelve colleagues are hired by one company, and the list
        // shows them ten to a page.
        server.hire(signIn(server, "李四", PHONE), company);
        String[] names = {"阿明", "陈一", "高二", "马三", "牛四", "彭五", "任六", "唐七", "徐八", "张三", "张四", "周九"};
        for (int i = 0; i < names.length; i++) server.hire(server.addEmployee(names[i], "1390000000" + i), company);
        // The counters mark this as a later launch and drawer opening, so no tip covers the
        // drawer.
        PrefsManager.getInstance().saveInt("应用启动的次数", 1);
        PrefsManager.getInstance().saveInt("抽屉启动次数", 1);
        MainActivity main = openMain();
        openDrawer(main);
        clickDrawerItem(main, "借他打卡");
        assertTrue(Launcher.waitFor(() -> main.findViewById(R.id.rv_contact) != null
                && ((RecyclerView) main.findViewById(R.id.rv_contact)).getAdapter().getItemCount() == 10, 5000));
        RecyclerView list = main.findViewById(R.id.rv_contact);
        EmployeeAdapter adapter = (EmployeeAdapter) list.getAdapter();
        // A row's letter group does not hang on the rows asked about before it
        long first = adapter.getHeaderId(0);
        adapter.getHeaderId(9);
        assertEquals(first, adapter.getHeaderId(0));

        // The next page lost to a dropped connection is the one asked for on the next scroll
        serverAt("http://127.0.0.1:1/");
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launcher.waitFor(() -> main.getString(R.string.noconnection).equals(ShadowToast.getTextOfLatestToast()), 5000));
        serverAt(null);
        // Scrolling back to the top and down again must ask for the same failed page, bringing the
        // count to 12.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Launcher.waitFor(() -> adapter.getItemCount() == 12, 5000));

        // Typing fast: only the answer to the latest text fills the list
        EditText search = main.findViewById(R.id.search_contact);
        search.setText("张");
        // "张" alone would match 张三 and 张四, two rows; only the answer for "张三", one row, may
        // remain.
        search.setText("张三");
        assertTrue(Launcher.waitFor(() -> adapter.getItemCount() == 1, 5000));
        // For one more second the count must stay at one, so a late answer for "张" never replaces
        // it.
        assertFalse(Launcher.waitFor(() -> adapter.getItemCount() != 1, 1000));

        // An answer without a contracts list is an empty one
        HttpServer gate = answering(200, "{}");
        search.setText("张");
        assertTrue(Launcher.waitFor(() -> "未找到此人".equals(ShadowToast.getTextOfLatestToast()), 5000));
        gate.stop(0);
    }
}
