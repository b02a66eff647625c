/*
 * Drives the company-selection screen under Robolectric against a StubServer that is started on
 * the app's port before each test and stopped after it. Each test adds employers, signs in through
 * the API and may ask for a contract and force its state on the server. It then opens
 * CompanySelectActivity with a start-type extra, or reaches it from MainActivity, and checks the
 * paged list, search, the contract state page and its button, dialogs, started intents and stored
 * preferences. The waiting helpers poll through Launcher.waitFor, which idles the main looper
 * between checks for up to five seconds, so asynchronous answers are seen without fixed sleeps.
 */
package us.cymezo.shangchao;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import us.cymezo.shangchao.activity.CompanySelectActivity;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.utils.PrefsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the company list (paged, searched), joining, the contract state page with its buttons, and
 * the create-company page with sharing, each opened the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
    private static final String PHONE = "13800000007";
    /**
     * A new server per test, so employers and contracts never carry over from one test to the
     * next.
     */
    private StubServer server;
    /**
     * The selection activity under test; each open call and each Launcher.start on a started
     * intent replace it, and shows, list and clickStateButton read it.
     */
    private Activity screen;

    @Before
    public void startServer() throws Exception {
        // Binds the fixed port directly; unlike MainScreenTest.startStubServer there is no retry,
        // so a port still held makes the test fail at setup.
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in through the server as the login page does, leaving tokens and employee stored. */
    private void signIn() throws Exception {
        // MainScreenTest.signIn adds the employee, requests a login code, logs in with the
        // server's last code and saves the tokens and employee, all on the test thread.
        MainScreenTest.signIn(server, "张三", PHONE);
        // Both counters are set as MainScreenTest's colleague test sets them before opening
        // MainActivity and its drawer without closing any tip.
        PrefsManager.getInstance().saveInt("应用启动的次数", 1);
        PrefsManager.getInstance().saveInt("抽屉启动次数", 1);
    }

    /** A contract asked for as the join button asks for it, stored as the app stores it; returns its id. */
    private String join(String employerId, String state) throws Exception {
        // createContract is the request the join button sends; execute runs it synchronously, so
        // the contract exists before its state is forced.
        String id = RetroFactory.getInstance().createContract(employerId).execute().body().getContract().getId();
        // With null the server keeps the state it gives a new contract.
        if (state != null) server.setContractState(id, state);
        // The contract is fetched again after any forced state, so the stored copy carries the
        // server's current state.
        PrefsManager.getInstance().saveContract(RetroFactory.getInstance().getContract(id).execute().body().getContract());
        return id;
    }

    /** Opens company selection as the app does: start type 2 from the main screen and personal info, 3 after registering. */
    private void open(int startType) {
        // Launcher.start idles the looper only once, so the first page request may still be
        // unanswered when this returns; callers wait with rows or shows.
        screen = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), CompanySelectActivity.class).putExtra("启动主界面", startType));
    }

    private static Intent nextStarted() {
        // Peeking leaves the queue intact while polling; getNextStartedActivity then removes the
        // intent, so a later call sees the next one. The result is null if nothing starts within
        // five seconds.
        return Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000)
                ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
    }

    private static List<String> texts(View view) {
        // Going to the root view makes the texts cover the whole window even when an inner view is
        // passed, so texts(list()) also sees rows' details and headers.
        return Launcher.visibleTexts(view.getRootView());
    }

    private boolean shows(String... texts) {
        // containsAll ignores order and repeats; it holds once every wanted text is shown
        // somewhere on the screen.
        return Launcher.waitFor(() -> texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(texts)), 5000);
    }

    private static boolean toast(String text) {
        // Only the latest toast counts, so a wanted toast followed by another one within the wait
        // fails.
        return Launcher.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.rv_select_company);
    }

    private boolean rows(int count) {
        // The count covers only the rows loaded so far; with twelve employers and pages of ten it
        // reads 10 and then 12 after one more page.
        return Launcher.waitFor(() -> list().getAdapter().getItemCount() == count, 5000);
    }

    private void scrollToEnd() {
        // 10000 pixels overshoots any loaded page and reaches the end that asks for the next page;
        // idling three seconds lets the smooth scroll run.
        list().smoothScrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Taps the first row to show its details, then its join button. */
    private void joinFirstRow() {
        // The first click expands the row; idling lays out its details so that their button is
        // among the row's touchables, and every Button there is clicked.
        list().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : list().getChildAt(0).getTouchables()) {
            if (view instanceof Button) view.performClick();
        }
    }

    private void clickStateButton() {
        // The state page has this one button; the tests show its text and action changing with the
        // contract state, from deleting a request to choosing another company.
        screen.findViewById(R.id.btn_result_cancle).performClick();
    }

    /** Runs a second of frames; a drawer moves only as it is drawn (computeScroll). */
    private static void frames(View view) {
        // Sixty steps of 16 ms make about one second; computeScroll after each step advances the
        // drawer's scroller, since nothing is drawn here.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    private static void tapText(View root, String text) {
        // Touchables are tried in order, and only the first whose shown texts include the text is
        // clicked.
        for (View view : root.getTouchables()) {
            if (Launcher.visibleTexts(view).contains(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap says " + text);
    }

    @Test
    public void afterRegisteringTheListPagesOnScrollUntilAShortPageAndJoiningOpensMain() throws Exception {
        // Twelve employers with pages of ten: the first page fills 10 rows and the second brings
        // the last 2.
        for (int i = 1; i <= 12; i++) server.addEmployer("公司" + i, "地址" + i, false);
        signIn();
        open(3);
        assertTrue(rows(10));
        assertTrue(shows("选择公司", "公司1", "已认证"));
        scrollToEnd();
        assertTrue(rows(12));
        // A page shorter than per_page was the last: companies added since are not asked for.
        for (int i = 13; i <= 22; i++) server.addEmployer("公司" + i, "地址" + i, false);
        scrollToEnd();
        // For one second the count must stay at 12, which shows no further page was requested.
        assertFalse(Launcher.waitFor(() -> list().getAdapter().getItemCount() != 12, 1000));

        // Returning to the top lays out row 0 again for joinFirstRow.
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first row's address is not shown before it is tapped, so the details start
        // collapsed.
        assertFalse(texts(list()).contains("地址1"));
        joinFirstRow();
        // With start type 3 the join leads on to MainActivity, and the selection screen finishes.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("CREATED", PrefsManager.getInstance().getString("合约状态"));
        assertEquals("公司1", PrefsManager.getInstance().getString("公司名称"));
    }

    @Test
    public void searchRunsAsTypedShowsCreatePanelWhenNothingMatchesAndClearIconRestoresTheList() throws Exception {
        for (int i = 1; i <= 12; i++) server.addEmployer("公司" + i, "地址" + i, false);
        signIn();
        open(2);
        assertTrue(rows(10));
        // The search field is reached as the first child of the create panel's parent.
        EditText field = (EditText) ((ViewGroup) screen.findViewById(R.id.rl_create_company).getParent()).getChildAt(0);
        field.requestFocus();
        field.setText("公司1");
        // "公司1" matches 公司1, 公司10, 公司11 and 公司12, giving four rows.
        assertTrue(rows(4));
        field.setText("无此公司");
        // A search with no match hides the list and shows the large create-company panel.
        assertTrue(Launcher.waitFor(() -> screen.findViewById(R.id.ll_create_company_big).isShown(), 5000));
        assertFalse(list().isShown());

        shadowOf(Looper.getMainLooper()).idle();
        // x lies 2 pixels inside the right padding edge; a DOWN and an UP at the same point and
        // time make a tap there, which must empty the field and bring back the first page of ten.
        float x = field.getWidth() - field.getPaddingRight() - 2;
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", field.getText().toString());
        assertTrue(rows(10));
        assertTrue(Launcher.waitFor(() -> list().isShown(), 5000));
    }

    @Test
    public void aSearchAfterPagingDownLoadsItsOwnSecondPage() throws Exception {
        // Twenty employers fill exactly two pages.
        for (int i = 1; i <= 20; i++) server.addEmployer("公司" + i, "地址" + i, false);
        signIn();
        open(2);
        assertTrue(rows(10));
        scrollToEnd();
        assertTrue(rows(20));
        ((EditText) ((ViewGroup) screen.findViewById(R.id.rl_create_company).getParent()).getChildAt(0)).setText("公司1");
        assertTrue(rows(10));
        scrollToEnd();
        assertTrue(rows(11));
    }

    @Test
    public void fromTheDrawerWithoutContractJoiningShowsThePendingCardAndDeletingTheRequestCloses() throws Exception {
        server.addEmployer("上朝科技", "中关村1号", false);
        signIn();
        // The selection screen is reached here the way a user reaches it, through MainActivity's
        // drawer, instead of through open.
        Activity main = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout_main);
        drawer.openDrawer(Gravity.LEFT);
        // The drawer slides open during these frames before its list can be tapped.
        frames(drawer);
        tapText(main.findViewById(R.id.drawer_rv), "打卡");
        frames(drawer);
        // No current contract: the server answers 404 and the main screen sends the user here.
        assertTrue(toast("您尚未与公司签约"));
        // The intent that MainActivity started is set up as the system would start it.
        screen = Launcher.start(nextStarted());
        assertTrue(screen instanceof CompanySelectActivity);

        assertTrue(rows(1));
        joinFirstRow();
        // The pending card shows the employee's name and the company's name and address together
        // with the state text and button.
        assertTrue(shows("张三", "上朝科技", "中关村1号", "审核中", "您的申请已提交，请等待公司审核", "删除申请"));
        clickStateButton();
        assertTrue(toast("解约成功"));
        // Deleting the request finishes the screen, removes the stored contract id and leaves the
        // server with no effective contract, hence 404.
        assertTrue(screen.isFinishing());
        assertNull(PrefsManager.getInstance().getString("合约ID"));
        assertEquals(404, RetroFactory.getInstance().getEffectiviContract(PrefsManager.getInstance().getString("员工的ID")).execute().code());
    }

    @Test
    public void fromPersonalInfoTerminationIsRequestedAndThenWithdrawn() throws Exception {
        signIn();
        // The contract is established and stored before MainActivity opens, so the state page
        // shows the joined state.
        String contract = join(server.addEmployer("上朝科技", "中关村1号", false), "established");
        Activity main = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // From personal info, tapping the company row starts the selection screen.
        main.findViewById(R.id.rl_main_personnalinfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_userinfo_company).performClick();
        screen = Launcher.start(nextStarted());
        assertTrue(shows("已通过审核", "您已加入该公司，可以开始打卡了", "申请解约"));
        clickStateButton();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定要申请与该公司解约吗？"));
        // dialog_right confirms the termination request; the screen finishes only after the server
        // answers.
        dialog.findViewById(R.id.dialog_right).performClick();
        assertTrue(Launcher.waitFor(screen::isFinishing, 5000));
        assertEquals("TERMINATION_REQUESTED", PrefsManager.getInstance().getString("合约状态"));

        // Opening again reads the stored state, now TERMINATION_REQUESTED, and offers to cancel.
        open(2);
        assertTrue(shows("解约审核中", "解约申请已提交，如属误操作可取消解约", "取消解约"));
        clickStateButton();
        assertTrue(toast("取消终止合约成功"));
        assertTrue(screen.isFinishing());
        // Cancelling the termination finishes with RESULT_OK, and the server's contract is
        // ESTABLISHED again.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ESTABLISHED", RetroFactory.getInstance().getContract(contract).execute().body().getContract().getState().name());
    }

    @Test
    public void aRejectedRequestLeadsToChoosingAnotherCompany() throws Exception {
        signIn();
        join(server.addEmployer("上朝科技", "中关村1号", false), "rejected");
        server.addEmployer("前门贸易", "前门大街2号", false);
        // The stored state is overwritten with CREATED while the server holds rejected; the page
        // must still show the rejected texts, so the shown state follows the server's answer.
        PrefsManager.getInstance().saveString("合约状态", "CREATED");
        open(2);
        assertTrue(shows("审核未通过", "公司未通过您的申请，请选择其他公司", "选择其他公司"));
        clickStateButton();
        // Choosing another company brings the list with both employers.
        assertTrue(rows(2));
        joinFirstRow();
        assertTrue(shows("审核中"));
    }

    @Test
    public void aContractGoneFromTheServerLeavesTheButtonInertAndAWrongTokenLogsOut() throws Exception {
        signIn();
        String company = server.addEmployer("上朝科技", "中关村1号", false);
        // The contract stays stored while the server deletes it, so the screen asks for a contract
        // that no longer exists.
        RetroFactory.getInstance().deleteContract(join(company, null)).execute();
        open(2);
        assertTrue(toast("服务器异常，请稍后再试"));
        clickStateButton();
        // The button then only shows a connection toast and leaves the screen open.
        assertTrue(toast("网络连接失败，请检查网络"));
        assertFalse(screen.isFinishing());

        join(company, null);
        // A wrong access token makes the contract request fail authorization; the app opens login
        // and removes the token and the contract id.
        PrefsManager.getInstance().saveString("访问令牌", "wrong");
        open(2);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(PrefsManager.getInstance().getString("访问令牌"));
        assertNull(PrefsManager.getInstance().getString("合约ID"));
    }

    @Test
    public void createCompanyCopiesTheLinkAndSharesByWeChatQqAndEmail() throws Exception {
        signIn();
        open(2);
        // The create-company page replaces the list on this screen.
        screen.findViewById(R.id.txt_create_company).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows("创建公司", "http://www.app-site.example/company"));
        // Tapping the link row copies the same address shown on the page to the clipboard.
        screen.findViewById(R.id.rl_url).performClick();
        assertTrue(toast("链接已复制到剪贴板"));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.app-site.example/company", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Each way must close the share dialog, so the dialog is opened again before every tap.
        for (String way : new String[]{"微信", "QQ", "邮件"}) {
            screen.findViewById(R.id.txt_notice_hr).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(texts(share.getWindow().getDecorView()).containsAll(Arrays.asList("微信", "QQ", "邮件", "取消")));
            tapText(share.findViewById(R.id.share_icon), way);
            assertFalse(share.isShowing());
        }
        // The first activity started after the taps must be a chooser wrapping a mail intent whose
        // text ends with the share address.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/"));

        screen.findViewById(R.id.txt_notice_hr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        // The cancel text closes the share dialog without sharing.
        share.findViewById(R.id.txt_share_cancel).performClick();
        assertFalse(share.isShowing());
        // The back bar leaves the create page: its link row is gone from the views and the list is
        // shown again.
        screen.findViewById(R.id.iv_left_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.findViewById(R.id.rl_url));
        assertTrue(list().isShown());
    }
}
