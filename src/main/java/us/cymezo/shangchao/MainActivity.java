package us.cymezo.shangchao;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.BeginEnd;
import us.cymezo.shangchao.Models.Contract;
import us.cymezo.shangchao.Models.CustomDate;
import us.cymezo.shangchao.Models.DrawerItem;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.Employer;
import us.cymezo.shangchao.Models.Period;
import us.cymezo.shangchao.Models.Punch;
import us.cymezo.shangchao.Models.Rule;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.Models.VersionInfo;
import us.cymezo.shangchao.Models.Warning;
import us.cymezo.shangchao.activity.CameraActivity;
import us.cymezo.shangchao.activity.CompanySelectActivity;
import us.cymezo.shangchao.activity.LoginActivity;
import us.cymezo.shangchao.activity.PunchActivity;
import us.cymezo.shangchao.activity.WebViewActivity;
import us.cymezo.shangchao.adapter.DrawerAdapter;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyActivity;
import us.cymezo.shangchao.binding.MainActivityBinding;
import us.cymezo.shangchao.dialog.ConfirmDialog;
import us.cymezo.shangchao.fragment.CalendarFragment;
import us.cymezo.shangchao.fragment.ClockTipsFragment;
import us.cymezo.shangchao.fragment.ClocktodayFragment;
import us.cymezo.shangchao.fragment.ContactFragment;
import us.cymezo.shangchao.fragment.SettingFragment;
import us.cymezo.shangchao.fragment.TipFragment;
import us.cymezo.shangchao.fragment.UserInfoFragment;
import us.cymezo.shangchao.fragment.WorkTimeChangeFragment;
import us.cymezo.shangchao.listeners.ConfirmListener;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.listeners.LoadingListener;
import us.cymezo.shangchao.listeners.StringClickListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.PunchDatabase;
import us.cymezo.shangchao.view.NavigationBar;

public class MainActivity extends MyActivity implements View.OnClickListener,EmployeeListener,LoadingListener{

    /**
     * Title bar whose title, right text and left or drawer control are restyled by
     * onPositionRemoved according to the page code a fragment reports.
     */
    private NavigationBar navigationBar;
    /**
     * Page code of the content frame: 1 today's clock, 2 borrowed clock, 3 clock tips, 4 contacts,
     * 5 personal info, 6 records, 7 settings. onBackPressed treats 1 as the home page, where the
     * double press to exit applies.
     */
    private int currentPage =0;
    /**
     * Holds only the most recently created ConfirmDialog; each show method overwrites it, so
     * onDestroy can dismiss only that latest one.
     */
    private ConfirmDialog dialog;

    private DrawerLayout drawerLayout;
    private RecyclerView drawerRecycler;
    private DrawerAdapter drawerAdapter;
    private TextView nameText,companyText;
    private SimpleDraweeView headIcon;
    private LinearLayout personalInfoLayout;
    /**
     * Persisted counters that gate one-time tip overlays: a stored 0 means the matching tip has
     * never been shown. punchImageCount also decides whether the first punch attempt shows the
     * tips fragment instead of PunchActivity.
     */
    private int appLaunchCount,drawerLaunchCount,punchImageCount,recordLaunchCount;
    /**
     * Set by onActivityResult after a punch; when true, a successful loadPunches reopens the
     * record fragment so it shows the newly imported punches.
     */
    private boolean needReload = false;
    /**
     * Which flow was last requested: 0 drawer refresh, 1 self punch, 2 borrowed punch, 3 punch
     * from records, 4 record screen, 5 today's clock. Read later by onPositionSelected case 13 and
     * by the 404 branch of checkContractState.
     */
    private int punchMode=0;
    /**
     * Persisted switch for the punch refresh: 0 makes refreshDatabase fetch from the stored
     * creation time, any other value fetches only the current month. Each successful loadPunches
     * increments and saves it.
     */
    private int refreshDbFlag ;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; compared against a
     * 2000 ms window in onBackPressed.
     */
    private long lastBackPressTime;
    private MainActivityBinding binding;
    /**
     * Employee picked in the contact list by onEmployeeSelected, reused by onPositionSelected
     * cases 11, 12 and 13; it stays null until a selection is made.
     */
    private Employee employee;



    /**
     * The three counters are read before onInitData because onInitData tests appLaunchCount for
     * the first-launch tip, and later tip checks increment these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before onInitData, which reads binding.mainNavigation and finds
        // the drawer views in the inflated layout.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_main);
        appLaunchCount = PrefsManager.getInstance().getInt("应用启动的次数");
        drawerLaunchCount = PrefsManager.getInstance().getInt("抽屉启动次数");
        recordLaunchCount = PrefsManager.getInstance().getInt("记录启动次数");
        onInitData();
    }

    /**
     * Dismissing the held dialog here keeps a dialog that is still showing from outliving the
     * activity's window; earlier dialogs that were replaced in the field are not reached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog!=null)
        dialog.dismiss();

    }

    /**
     * Runs the start-up sequence in a fixed order: broadcast, progress HUD, stored flags,
     * navigation bar, drawer and its item handler, the default clock page, the first-launch tip,
     * and finally the three network loads for employee info, punches and version.
     */
    @Override
    protected void onInitData() {
        // Broadcasts the ExitApp action before any screen setup, so receivers registered for that
        // action hear of this start first.
        sendExitBroadcast();
        createProgressHud();

        punchImageCount = PrefsManager.getInstance().getInt("点击打卡图片的次数");
        // Read before loadEmployeeInfo and the branch below, since both refreshDatabase and this
        // branch pick the punch range from it.
        refreshDbFlag =PrefsManager.getInstance().getInt("决定是不是刷新全部数据库");

        /**
         * 步骤1 设置标题栏属性
         */
        navigationBar = binding.mainNavigation;
        // The activity itself is registered as the bar's button listener, which is how
        // onLeftClick, onRightClick and onDrawerClick are reached.
        binding.mainNavigation.setOnClickNaviButtonListener(this);
        personalInfoLayout = findViewById(R.id.rl_main_personnalinfo);
        personalInfoLayout.setOnClickListener(this);
        /**
         * 步骤2 设置抽屉属性
         */
        drawerLayout = findViewById(R.id.drawer_layout_main);
        headIcon = findViewById(R.id.drawer_headicon);
        nameText = findViewById(R.id.drawer_name);
        companyText = findViewById(R.id.drawer_company);
        drawerRecycler = findViewById(R.id.drawer_rv);
        nameText.setText(PrefsManager.getInstance().getString("员工的姓名"));
        // Fills the company label from the contract state already cached in preferences, before
        // any network check has refreshed it.
        updateContractStatus(companyText);

       // ActionBarDrawerToggle takes two string resources as the open and close accessibility
       // descriptions; here R.string.confirm and R.string.cancel fill those roles.
       final MainDrawerToggle drawerToggle = new MainDrawerToggle(this,drawerLayout,R.string.confirm,R.string.cancel);
        // Registering the toggle as the drawer listener is what lets it refresh the contract on
        // open and run the parked action once the drawer settles.
        drawerLayout.addDrawerListener(drawerToggle);

        drawerAdapter = new DrawerAdapter(this,buildDrawerItems());
        // Each item click closes the drawer first and parks the work as a pending action; the
        // toggle runs it when the drawer reaches STATE_IDLE, so the new screen or network check
        // starts after the close animation rather than during it.
        drawerAdapter.setOnItemClickListener(new StringClickListener() {
            @Override
            public void onStringClick(View view, String title) {
                drawerLayout.closeDrawer(Gravity.LEFT);


                // Titles are matched by exact string; a title matching none of the five branches
                // only closes the drawer and parks nothing.
                if(title.equals("设置")){
                    drawerToggle.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            showSettings();
                            Logger.logDebug("======>>>>>点击了设置");
                        }
                    });
                }else if (title.equals("打卡记录")){  //根据合约状态来判断下一步操作
                    // checkContractState is asynchronous, so punchMode is already 4 by the time
                    // its response arrives even though the assignment comes after the call.
                    drawerToggle.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            checkContractState(4);
                            punchMode = 4;
                        }
                    });
                    Logger.logDebug("======>>>>>点击了打卡记录");
                }else if(title.equals("打卡")){
                    // As with the record item, punchMode becomes 5 before the contract response is
                    // handled, because the call only enqueues the request.
                    drawerToggle.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            checkContractState(5);
                            punchMode = 5;
                        }
                    });
                    Logger.logDebug("======>>>>>点击了打卡");
                }else if (title.equals("借他打卡")){
                    // Here punchMode is set to 2 before the check, so case 13 of
                    // onPositionSelected later resumes with startOtherPunch.
                    drawerToggle.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            punchMode = 2;
                            checkContractState(2);
                            Logger.logDebug("======>>>>>点击了借他打卡");
                        }
                    });
                }else if (title.equals("福利")){
                    drawerToggle.setPendingAction(new Runnable() {
                        @Override
                        public void run() {
                            showWelfare();
                        }
                    });
                }

            }

        });
        // A vertical, non-reversed list; setHasFixedSize tells RecyclerView that item changes
        // won't resize the list itself.
        drawerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        drawerRecycler.setHasFixedSize(true);
        drawerRecycler.setAdapter(drawerAdapter);

        // The default clock page is placed first, so the first-launch tip below is added over a
        // content frame that already has a fragment.
        showClockToday();
        // On the very first launch the counter is incremented and saved before the tip is added,
        // so later launches read 1 and skip the tip.
        if(appLaunchCount ==0) {
            incrementAppLaunchCount();
            Logger.logDebug("第一次进入加载提示界面");
            TipFragment frag =new TipFragment().withResId(R.drawable.bg_1);
            addFragment(frag, R.id.tip_container);
        }

        // On success loadEmployeeInfo calls refreshDatabase, which also loads punches. With a flag
        // of 0 the branch below only logs and the full history comes from that path; with any
        // other flag the current month is requested here and again by refreshDatabase.
        loadEmployeeInfo();
        if(refreshDbFlag ==0){
            Logger.logDebug("刷新全部数据库");
        }else{
            Logger.logDebug("刷新当月数据库");
            // The range runs from monthStart to today, both passed as CustomDate strings into the
            // BeginEnd body that loadPunches posts.
            CustomDate date = new CustomDate();
            CustomDate monthStart = CustomDate.modifiDayForObject(date,1);
            loadPunches(monthStart.toString(),new CustomDate().toString());
        }
        // The version check runs last and independently of the employee and punch requests; its
        // response may open the update dialog over whatever page is showing.
        checkVersion();
    }

    /**
     * The Wi-Fi hint is rechecked on every resume, not only at creation, so turning Wi-Fi off and
     * coming back shows it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showWifiTip();
    }

    /**
     * Pairs DrawerItem.titles() and DrawerItem.resIDs() by index; the loop is bounded by the
     * titles list, so resIDs must have at least as many entries or get(i) throws.
     */
    private List<DrawerItem> buildDrawerItems(){
        List<DrawerItem> list = new ArrayList<DrawerItem>();
        for(int i=0;i<DrawerItem.titles().size();i++){
            DrawerItem item = new DrawerItem();
            item.setResId(DrawerItem.resIDs().get(i));
            item.setTitle(DrawerItem.titles().get(i));
            list.add(item);
        }
        return list;
    }

    /**
     * Settings is page 7; the drawer is locked closed while it shows, and a back press returns to
     * today's clock.
     */
    private void showSettings(){
        Fragment fragment = new SettingFragment();
        Logger.logDebug("加载了设置信息界面");
        replaceFragment(fragment, 7,R.id.content_frame_main);
        currentPage = 7;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Opens the web view with the welfare value under the launch extra, the same string the drawer
     * matches as its item title.
     */
    private void showWelfare(){
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("启动查看协议","福利");
        startActivity(intent);
    }

    /**
     * Returns at once when Wi-Fi is enabled; otherwise shows a KProgressHUD whose custom view is a
     * white text label.
     */
    private void showWifiTip(){
        if(AppUtil.isWifiEnabled()){
            return;
        }
        TextView view = new TextView(this);
        view.setTextColor(Color.WHITE);
        view.setText("打开WIFI有助于提高定位精度");
        final KProgressHUD hud = KProgressHUD.create(this).setCustomView(view).setMaxProgress(100);
        hud.show();
        // The Handler binds to the looper of the calling thread, the main thread here, so the
        // dismissal runs on the UI thread after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips the dismiss when the HUD has already gone before the
                // five seconds ran out.
                if(hud.isShowing()){
                    hud.dismiss();
                }
            }
        },5000);
    }

    /**
     * The drawer is unlocked before closeDrawer and locked closed afterwards, so the record page
     * keeps the drawer shut against swipes.
     */
    private void showRecordFragment(){
        Logger.logDebug("加载了打卡记录信息界面");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        Fragment calendar = new CalendarFragment();
        replaceFragment(calendar, 6,R.id.content_frame_main);
        currentPage = 6;
        drawerLayout.closeDrawer(Gravity.LEFT);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Tests the stored count rather than the field; the increment then bumps the field read in
        // onCreate and saves it, so the record tip is added only on the first visit.
        if(PrefsManager.getInstance().getInt("记录启动次数")==0){
            TipFragment frag = new TipFragment().withResId(R.drawable.bg_2);
            addFragment(frag,R.id.tip_container);
            incrementRecordLaunchCount();
        }
    }

    /**
     * Today's clock page reuses ClocktodayFragment with argument 1 and is the only page where the
     * drawer stays unlocked after this call besides the borrowed clock.
     */
    private void showClockToday(){
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        Logger.logDebug("加载了打卡界面");
        replaceFragment(ClocktodayFragment.newInstance(1),1,R.id.content_frame_main);
        currentPage= 1;
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Same fragment as today's clock but created with argument 2 and registered as page 2, with
     * the drawer left unlocked.
     */
    private void showBorrowClock(){
        Logger.logDebug("加载了借他打卡界面");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        replaceFragment(ClocktodayFragment.newInstance(2),2,R.id.content_frame_main);
        currentPage = 2;
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Uses addFragment rather than replaceFragment, so the tips fragment sits on top of the
     * current one; request code 1 in onActivityResult pops it when it is still on top.
     */
    private void showClockTips(int code) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        addFragment(ClockTipsFragment.newInstance(code),R.id.content_frame_main);
        currentPage = 3;
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * The back stack is popped before the replace, so a tips fragment added on top by
     * showClockTips does not stay stacked under the contact list.
     */
    private void showContact() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Fragment fragment = new ContactFragment();
        popBackStack();
        replaceFragment(fragment, 4,R.id.content_frame_main);
        currentPage = 4;
        drawerLayout.closeDrawer(Gravity.LEFT);

    }

    /**
     * Starts the camera with request code 0; onActivityResult reloads the avatar for that code
     * only when the result is RESULT_OK.
     */
    private void showCamera() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Logger.logDebug("加载了拍照界面");
        Intent intent = new Intent(this,CameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("启动拍照",2);
        intent.putExtras(bundle);
        startActivityForResult(intent,0);

    }

    /**
     * Maps a code sent by a fragment to a screen. These codes differ from the page codes: 2 opens
     * records (page 6) and 3 opens the borrowed clock (page 2). A bundle without the key yields
     * getInt's default 0, which matches no case.
     */
    @Override
    public void onResultReceived(Bundle result) {

        switch (result.getInt("fragment传给打卡界面的Bundle的key值")){
            case 1:
                showClockToday();
                break;
            case 2:
                showRecordFragment();
                break;
            case 3:
                showBorrowClock();
                break;
            case 4:
                showCamera();
                break;
            case 5:
                Logger.logDebug("点击事件会点成功");
                break;
            case 6:
                Logger.logDebug("滑动回调成功");
                break;
        }

    }

    /**
     * Central dispatcher for fragment requests. Cases 1, 2 and 8 record punchMode before the
     * contract check so later steps know which flow to resume; cases 9 to 13 continue a flow that
     * earlier checks or dialogs have already advanced.
     */
    @Override
    public void onPositionSelected(int position) {
        switch (position){
            case 1://自己打卡
                Logger.logDebug("启动自己打卡");
                punchMode = 1;
                // Cases 1 and 8 show the loading indicator; checkContractState hides it in both
                // its response and failure callbacks.
                showLoading();
                checkContractState(1);
                break;
            case 2://借他人打卡
                punchMode = 2;
                checkContractState(2);
                Logger.logDebug("启动借他人打卡"+position);
                break;
            case 3://定位失败引导页
                showLocationFailDialog();
                break;
            case 4://退出登录
                showQuitDialog();
                break;
            case 5:
                logout();
                break;
            case 6://自己打卡
                startSelfPunch();
                break;
            case 7://选择联系人
                startContactPunch();
                break;
            case 8://从记录界面打卡
                Logger.logDebug("启动从记录界面打卡");
                punchMode = 3;
                showLoading();
                checkContractState(3);
                break;
            case 9://记录界面打卡前检查早退
                checkEarlyWarningAndPunch(3);
                break;
            case 10://自己打卡界面打卡前检查早退
                checkEarlyWarningAndPunch(1);
                break;
            case 11://检查所选员工是否早退
                // Cases 11 and 12 dereference the employee stored by onEmployeeSelected, so a
                // contact must have been selected before these codes arrive.
                checkEarlyLeaveAndPunch(employee);
                break;
            case 12:
                Logger.logDebug("已经接收请求，可以用其他人的手机打卡");
                checkEarlyLeaveAndPunch(employee);
                break;
            case 13://根据打卡方式继续打卡
                // Resumes the interrupted flow by punchMode: 1 self punch, 3 punch from records, 2
                // borrowed punch with the stored employee. Modes 0, 4 and 5 match nothing and the
                // case does nothing.
                if(punchMode ==1){
                    startSelfPunch();
                }else if(punchMode ==3){
                    startPunchFromRecord();
                }else if(punchMode ==2){
                    startOtherPunch(employee);
                }
                break;
        }
    }

    /**
     * With mock locations enabled it shows the location dialog and counts nothing. Otherwise the
     * count picks the screen and is then incremented and saved: a stored 0 shows the tips fragment
     * and becomes 1, and the next call, seeing 1, opens PunchActivity with request code 1 and
     * saves 2.
     */
    private void startSelfPunch(){
        if(AppUtil.isMockLocationEnabled(this)){
            showLocationFailDialog();
        }else{
        if (punchImageCount == 0) {
            showClockTips(1);
        } else if (punchImageCount != 0) {
            Intent intent = new Intent(this, PunchActivity.class);
            intent.putExtra("name", PrefsManager.getInstance().getString("员工的姓名"));
            intent.putExtra("id", "0");
            intent.putExtra("fromwhere", 3);
            startActivityForResult(intent, 1);
        }
        punchImageCount++;
        PrefsManager.getInstance().saveInt("点击打卡图片的次数", punchImageCount);
        Logger.logDebug("这是启动打卡界面的第" + punchImageCount + "次");
        }
    }

    /**
     * Same gating as startSelfPunch, but PunchActivity gets FLAG_ACTIVITY_CLEAR_TOP and request
     * code 1000, whose result reloads the record page whatever the result code is.
     */
    private void startPunchFromRecord(){
        if(AppUtil.isMockLocationEnabled(this)){
            showLocationFailDialog();
        }else{
        if(punchImageCount ==0){
            showClockTips(1);
        }else if(punchImageCount!=0){
            Intent intent = new Intent(this,PunchActivity.class);
            intent.putExtra("name", PrefsManager.getInstance().getString("员工的姓名"));
            intent.putExtra("id","0");
            intent.putExtra("fromwhere",3);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent,1000);
        }
        punchImageCount++;
        PrefsManager.getInstance().saveInt("点击打卡图片的次数",punchImageCount);
        Logger.logDebug("这是启动打卡界面的第"+punchImageCount+"次");
        }
    }

    /**
     * Opens the contact list instead of a punch screen but still increments the shared punch
     * count, so visiting the picker first also means the next self punch skips the tips fragment.
     */
    private void startContactPunch(){
        if(AppUtil.isMockLocationEnabled(this)){
            showLocationFailDialog();
        }else{
        showContact();
        punchImageCount++;
        PrefsManager.getInstance().saveInt("点击打卡图片的次数",punchImageCount);
        Logger.logDebug("这是启动打卡界面的第"+punchImageCount+"次");
        }
    }

    /**
     * Restyles the navigation bar for the code a fragment reports: codes 1 and 2 bring back the
     * drawer control with the record link, 3 to 7 show the left control and hide the right text, 8
     * reloads the avatar and 9 refreshes the company label.
     */
    @Override
    public void onPositionRemoved(int position) {
        switch (position){

            case 1://默认界面的设置
                navigationBar.setTitleText(R.string.clock);
                navigationBar.showDrawerControl();
                navigationBar.setRightText(R.string.clocl_record);
                break;
            case 2://借他打卡界面的标题栏改变
                navigationBar.setTitleText(R.string.clock_rent);
                navigationBar.showDrawerControl();
                navigationBar.setRightText(R.string.clocl_record);
                break;
            case 3:
                navigationBar.setTitleText(R.string.clock);
                navigationBar.hideRightText();
                navigationBar.showLeftBar();

                break;
            case 4:
                navigationBar.setTitleText(R.string.clock_rent);
                navigationBar.hideRightText();
                navigationBar.showLeftBar();
                break;
            case 5://个人信息界面的标题栏改变
                navigationBar.setTitleText(R.string.personal_title);
                navigationBar.hideRightText();
                navigationBar.showLeftBar();

                break;
            case 6://历史记录界面的标题栏改变
                navigationBar.showLeftBar();
                navigationBar.hideRightText();
                navigationBar.setTitleText(R.string.clocl_record);
                break;
            case 7:
                navigationBar.setTitleText(R.string.setting_title);
                navigationBar.showLeftBar();
                navigationBar.hideRightText();
                break;
            case 8:
                loadAvatar();
                break;
            case 9:
                updateContractStatus(companyText);
                break;
        }
    }

    /**
     * Keeps the chosen employee for cases 11 to 13 and runs the work-time check in mode 4, which
     * on no change checks that employee's early-leave warning before a borrowed punch.
     */
    @Override
    public void onEmployeeSelected(Employee employee) {
        this.employee = employee;
        checkWorkTimeChange(4,employee);
    }

    /**
     * Only the personal-info row is wired to this listener, so any other view id falls through the
     * switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_main_personnalinfo:
                showPersonalInfo();
                break;
        }
    }

    /**
     * Personal info is page 5 and locks the drawer closed, like the other pages reached from the
     * header or drawer.
     */
    private void showPersonalInfo(){
        Logger.logDebug("加载了个人信息界面");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Fragment userinfoFrag = new UserInfoFragment();
        replaceFragment(userinfoFrag,5,R.id.content_frame_main);
        currentPage= 5;
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Shown when mock locations are on or when a fragment reports a location failure; confirming
     * opens the system developer options, where that setting lives.
     */
    private void showLocationFailDialog(){

        dialog = new ConfirmDialog(this);
        dialog.setTitleText(R.string.dialog_location_fail_title);
        dialog.setTips(R.string.dialog_location_fail_tips);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            }
        });
        dialog.show();
    }

    /**
     * Confirming the quit dialog runs logout, which clears the punch table and preferences before
     * opening the login screen.
     */
    private void showQuitDialog(){
        dialog = new ConfirmDialog(this);

        dialog.setTitleText(R.string.setting_quit);
        dialog.setTips(R.string.dialog_tips_quit);
        dialog.setRightText(R.string.dialog_button_quit);
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                logout();
            }
        });
        dialog.show();
    }

    /**
     * The local punch table is emptied first and unconditionally, whatever the preference removal
     * later returns.
     */
    private void logout(){
        PunchDatabase.getInstance().deleteAll();
        // The login screen opens, and this activity finishes, only when removeAllKeys returns true.
        if(PrefsManager.getInstance().removeAllKeys()){
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("启动",3);
            startActivity(intent);
            finish();
        }
    }


    /**
     * The left bar button always returns to today's clock, rebuilding that fragment even when it
     * is already showing.
     */
    @Override
    public void onLeftClick() {
        showClockToday();
    }

    @Override
    public void onRightClick() {
        // The right text takes the user to the record screen, subject to the contract check.
        checkContractState(4);
        punchMode = 4;
    }


    /**
     * The first tap that opens the drawer adds the drawer tip over the drawer_mask container and
     * bumps the count; a first drag in onDrawerStateChanged does the same, and both read the
     * stored count first, so only one of them fires.
     */
    @Override
    public void onDrawerClick() {
        if(PrefsManager.getInstance().getInt("抽屉启动次数")==0) {
            TipFragment frag = new TipFragment().withResId(R.drawable.bg_3);
            addFragment(frag, R.id.drawer_mask);
            incrementDrawerLaunchCount();
        }
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Back handling in order: pop a stacked fragment, else close an open drawer, else on page 1
     * require a second press within 2000 ms to exit, else return to today's clock. Example: a
     * press at 10000 ms after none shows the toast and stores 10000; a press at 11500 exits; one
     * at 12500 would show the toast again.
     */
    @Override
    public void onBackPressed() {
        if(obtainFragmentManager().getBackStackEntryCount()!=0){
            popBackStack();
        }else{
            if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
                drawerLayout.closeDrawer(Gravity.LEFT);
                Logger.logDebug("关闭抽屉");
            }else if(currentPage ==1){
                if(System.currentTimeMillis() - lastBackPressTime >2000){
                    AppUtil.showShortToast("再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                }else{
                    Logger.logDebug("关闭程序");
                    exitApp();
                }
            }
            else{
                showClockToday();
                Logger.logDebug("加载了自己打卡界面");
                Logger.logDebug("current"+String.valueOf(currentPage));
            }
        }
    }

    /**
     * Request codes: 0 camera, 1 self punch, 94 borrowed punch, 1000 punch from records. Code 3
     * from showCompanySelect has no case here, so that result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("activity执行了result");
        switch (requestCode) {
            case 0:
                if(resultCode == Activity.RESULT_OK ){
                    loadAvatar();
                    Logger.logDebug("重新加载头像");
                }
                break;
            case 1:
                Logger.logDebug(getFragmentName(R.id.content_frame_main));
                // When the self punch was preceded by the tips fragment, that fragment is still on
                // top of the content frame and is popped before the record page replaces it.
                if(getFragmentName(R.id.content_frame_main).equals("ClockTipsFragment")){
                    popBackStack();
                }
                // needReload is true only after a successful punch, so only then does a later
                // loadPunches reopen the record page with fresh data.
                if(resultCode ==Activity.RESULT_OK){
                    showRecordFragment();
                    needReload  = true;
                }else{
                    needReload = false;
                }
                Logger.logDebug("刷新打卡信息成功成功");
                break;
            case 94:
                /**
                 * 94代表别人打卡返回的结果
                 */
                Logger.logDebug("别人打卡成功");
                showClockToday();
                break;
            case 1000:
                // Unlike request code 1, code 1000 sets needReload and shows the records without
                // checking resultCode.
                needReload = true;
                showRecordFragment();
                Logger.logDebug("刷新打卡信息成功成功");

                break;
        }
    }

    /**
     * Skipped only when the stored avatar address is null. The address gets "&v=" plus the current
     * milliseconds, so each call builds a distinct URI; the "&" means the stored address is
     * expected to already carry a query string.
     */
    private void loadAvatar(){
        if(PrefsManager.getInstance().getString("员工的头像地址")!=null){
            String timestamp = String.valueOf(System.currentTimeMillis());
            Uri uri= Uri.parse(PrefsManager.getInstance().getString("员工的头像地址")+"&v="+timestamp);
            // Clearing the pipeline caches as well as changing the URI makes Fresco fetch the
            // picture again instead of reusing a cached copy.
            com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
            com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
            com.facebook.drawee.backends.pipeline.PipelineDraweeController controller = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build();
            Logger.logDebug("加载头像头像地址"+PrefsManager.getInstance().getString("员工的头像地址"));
            headIcon.setController(controller);
        }
    }

    /**
     * Started with request code 3 and a launch extra of 2; onActivityResult has no branch for this
     * code.
     */
    private void showCompanySelect() {
        Intent intent = new Intent();
        intent.setClass(this, CompanySelectActivity.class);
        intent.putExtra("启动主界面",2);
        startActivityForResult(intent, 3);
    }

    /**
     * A forced update makes the dialog non-cancelable and turns the left button into an app exit;
     * otherwise the left button keeps ConfirmDialog's own behaviour. Confirming opens the app
     * store page in both cases.
     */
    private void showUpdateDialog(boolean isForce){
        dialog = new ConfirmDialog(this);
        dialog.setTitleText(R.string.update_title);
        dialog.setTips(R.string.update_content);
        dialog.setRightText(R.string.update_button);
        if (isForce){
            dialog.setCancelable(false);
            dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitApp();
                }
            });
        }
        dialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                openMarket();
            }
        });
        dialog.show();
    }

    private void openMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="+getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "您的手机上没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * CREATED shows the waiting-for-review text, ESTABLISHED or TERMINATION_REQUESTED shows the
     * stored company name, and any other stored state or no state at all clears the label.
     */
    private void updateContractStatus(TextView textView){
        if (PrefsManager.getInstance().contains("合约状态")) {
            if (PrefsManager.getInstance().getString("合约状态").equals("CREATED")) {
                textView.setText(R.string.waitfor_contract_check);
            } else if (PrefsManager.getInstance().getString("合约状态").equals("ESTABLISHED")
                    ||PrefsManager.getInstance().getString("合约状态").equals("TERMINATION_REQUESTED")) {
                textView.setText(PrefsManager.getInstance().getString("公司名称"));
            } else{
                textView.setText("");
            }
        } else {
            textView.setText("");
        }
    }

    /**
     * An empty or null stored ID only logs. Otherwise the alias goes into message 1001 on a
     * Handler of the calling thread, and the handler calls JPushInterface.setAliasAndTags with
     * null tags.
     */
    private void setJpushAlias(){
        final String alias = PrefsManager.getInstance().getString("员工的ID");
        Logger.logDebug("Jpush alias="+alias);
        if(TextUtils.isEmpty(alias)){
            Logger.logDebug("Jpush Alias set failed");
        }else {
            final TagAliasCallback callback = new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String resultAlias, Set<String> tags) {
                    // The callback only logs: 0 is success, 6002 is the timeout code, and any
                    // other code is logged with its value; nothing retries.
                    switch (responseCode){
                        case 0:
                            Logger.logDebug("Set tag and alias success");
                            break;
                        case 6002:
                            Logger.logDebug("Failed to set alias and tags due to timeout. Try again after 60s.");
                            break;
                        default:
                            Logger.logDebug("Failed with errorCode = "+responseCode);
                    }
                }
            };
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1001:
                            Logger.logDebug("set alias sucess");
                            JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj,
                                    null, callback);
                            break;
                        default:
                            Logger.logDebug("");

                    }
                }
            };
            // sendMessage queues the message, so the JPush call runs on a later pass of the looper
            // rather than inside this method.
            handler.sendMessage(handler.obtainMessage(1001,alias));
        }
    }

    /**
     * On 200 the employee is saved to preferences, the drawer name is set, punches are refreshed,
     * the avatar is loaded and the push alias is set; 401 logs out and any other code shows a
     * server-error toast.
     */
    private void loadEmployeeInfo(){
        String id = PrefsManager.getInstance().getString("员工的ID");
        RetroFactory.getInstance().getEmployeeInfo(id).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                if (response.code() == 200) {
                    Employee employee =response.body().getEmployee();
                    loadAvatar();
                    // Saved before refreshDatabase and setJpushAlias, both of which read their
                    // values back from preferences rather than from this object.
                    PrefsManager.getInstance().saveEmployee(employee);
                    nameText.setText(employee.getName());
                    refreshDatabase();
                    loadAvatar();
                    setJpushAlias();
                } else if(response.code()==401){
                    logout();
                }else {
                    AppUtil.showShortToastRes(R.string.servererror);
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
            }
        });
    }

    /**
     * The server's version_code is parsed as an integer and compared with 115: "116" gives 116 and
     * opens the update dialog, "115" does not. A non-numeric code throws NumberFormatException,
     * which is caught and printed, so no dialog appears.
     */
    private void checkVersion() {
        RetroFactory.getInstance().getVersion().enqueue(new Callback<VersionInfo>() {
            @Override
            public void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
                if (response.code() == 200) {
                    VersionInfo info = response.body();
                    try {
                        boolean isForce = info.isForce();
                        int newCode = Integer.parseInt(info.getVersion_code());
                        if (newCode > 115) {
                            showUpdateDialog(isForce);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtil.showShortToastRes(R.string.servererror);
                }
            }

            @Override
            public void onFailure(Call<VersionInfo> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
            }
        });
    }

    /**
     * Fetches the current contract and, if the state allows it, continues the flow picked by mode: 1
     * self punch, 2 borrowed punch, 3 punch from the record screen, 4 record screen, 5 today's
     * clock screen. With 0 it only refreshes the company label.
     */
    private void checkContractState(final int mode){
        // The contract is looked up by the ID stored in preferences, not by the field employee, so
        // this check always concerns the signed-in user.
        String id = PrefsManager.getInstance().getString("员工的ID");
        RetroFactory.getInstance().getEffectiviContract(id).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                if(response.code()==200){
                Contract contract = response.body().getContract();
                // Contract and employer are cached before branching so that updateContractStatus
                // and later steps read the freshly fetched state.
                PrefsManager.getInstance().saveContract(contract);
                PrefsManager.getInstance().saveEmployer(contract.getEmployer());
                updateContractStatus(companyText);
                switch (contract.getState()){
                    case ESTABLISHED:
                    case TERMINATION_REQUESTED:
                        // Only ESTABLISHED and TERMINATION_REQUESTED reach the flows: modes 1 and
                        // 3 run the work-time check for the stored user, 2 opens the contact list,
                        // 4 the records and 5 today's clock; mode 0 only refreshes the label
                        // above.
                        switch (mode){
                            case 1:
                                checkWorkTimeChange(1,new Employee(PrefsManager.getInstance().getString("员工的ID")));
                                break;
                            case 2:
                                startContactPunch();
                                break;
                            case 3:
                                checkWorkTimeChange(3,new Employee(PrefsManager.getInstance().getString("员工的ID")));
                                break;
                            case 4:
                                showRecordFragment();
                                break;
                            case 5:
                                showClockToday();
                                break;
                        }
                        break;
                    // A contract still in CREATED sends any non-zero mode to company selection;
                    // the drawer refresh with mode 0 only updates the label.
                    case CREATED:
                        if(mode!=0){
                            showCompanySelect();
                        }else{
                            updateContractStatus(companyText);
                        }
                        break;
                    // Any other state, for a non-zero mode, drops the cached employer, blanks the
                    // label and empties the local punch table before sending the user to company
                    // selection.
                    default:
                        if(mode!=0){
                            PrefsManager.getInstance().clearEmployer();
                            companyText.setText("");
                            PunchDatabase.getInstance().deleteAll();
                            AppUtil.showShortToast("您尚未与公司签约");
                            showCompanySelect();
                        }else{
                            updateContractStatus(companyText);
                        }
                        break;
                    }
                }else if(response.code()==401){
                    logout();
                }else if(response.code()==404){
                    PrefsManager.getInstance().clearEmployer();
                    PrefsManager.getInstance().clearContract();
                    PunchDatabase.getInstance().deleteAll();
                    if(punchMode!=0){
                        AppUtil.showShortToast("您尚未与公司签约");
                        companyText.setText(PrefsManager.getInstance().getString("公司名称"));
                        showCompanySelect();
                    }else{
                        updateContractStatus(companyText);
                    }
                }
                // Sits after every response branch, so the loading indicator shown by cases 1 and
                // 8 is hidden whatever code came back.
                hideLoading();
            }
            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
                hideLoading();
            }
        });
    }

    /**
     * Posts the begin and end strings as a BeginEnd body for the stored ID; on 200 the local table
     * is trimmed and refilled, on 401 the user is logged out, and other codes are ignored.
     */
    private void loadPunches(String begin,String end){
        String id = PrefsManager.getInstance().getString("员工的ID");
        RequestBody body =RetroFactory.requestBody(new BeginEnd(begin,end));
        RetroFactory.getInstance().getPunchesInfo(id,body).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                if(response.code()==200){
                    ServerContent content = response.body();
                    // The flag is incremented and saved before the delete choice: after the
                    // increment, 0 clears the whole table and any other value clears only the
                    // current month. A stored 0 becomes 1, so the next refreshDatabase fetches
                    // only the month.
                    refreshDbFlag++;
                    PrefsManager.getInstance().saveInt("决定是不是刷新全部数据库",refreshDbFlag);
                    if(refreshDbFlag ==0){
                        PunchDatabase.getInstance().deleteAll();
                    }else {
                        PunchDatabase.getInstance().deleteMonth(new CustomDate());
                    }
                    // The map keys are dropped; every non-empty group of punches is concatenated
                    // into one list and imported in a single call.
                    Collection<List<Punch>> lists = content.getPunches().values();
                    List<Punch> punches = new ArrayList<Punch>();
                    for(List<Punch> group:lists){
                        if(group.size()>0){

                            punches.addAll(group);
                        }
                    }
                    Logger.logDebug(punches.size()+"list中的数量");
                    PunchDatabase.getInstance().importPunches(punches);
                    // Set by onActivityResult after a successful punch, this reopens the record
                    // page only once the new punches are in the database.
                    if(needReload){
                        showRecordFragment();
                    }
                }else if(response.code() ==401){
                    logout();
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
            }
        });
    }

    /**
     * Sends the stored company number as the body and the given employee's ID in the request; on
     * no change it continues by mode, otherwise it shows the change dialog. A network failure only
     * logs, so the flow stops silently there.
     */
    private void checkWorkTimeChange(final int mode, final Employee employee){
        Logger.logDebug("检测工作时间变更...");
        String idString = employee.getId();
        RequestBody body = RetroFactory.requestBody(new Employer(PrefsManager.getInstance().getString("公司编号")));
        RetroFactory.getInstance().checkWorkTime(idString,body).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                switch (response.code()){
                    case 200:
                        ServerContent content = response.body();
                        Period change_period  =content.getChange_period();
                        Rule change_rule  =content.getChange_rule();
                        Logger.logDebug("更改的考勤时间" + change_period);
                        Logger.print("更改的考勤规则" + change_rule);

                        // The punch continues only when neither the period nor the rule changed.
                        // Otherwise the change dialog is shown with the same mode.
                        if(change_period ==null && change_rule == null ) {
                            Logger.logDebug("去打卡");
                            // Modes 1 and 3 check the signed-in user's early-leave warning before
                            // punching; mode 4 checks the selected employee and leads to a
                            // borrowed punch. Other modes do nothing.
                            switch (mode){
                                case 1:
                                    checkEarlyWarningAndPunch(1);
                                    break;
                                case 3:
                                    checkEarlyWarningAndPunch(3);
                                    break;
                                case 4:
                                    checkEarlyLeaveAndPunch(employee);
                                    break;
                            }

                        }else{
                            Logger.logDebug("弹框");
                            showWorkTimeChangeDialog(change_period,change_rule,mode);
                        }
                        break;
                    case 401:
                        logout();
                        break;
                    default:
                        AppUtil.showShortToastRes(R.string.servererror);
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                Logger.logDebug("failuer");
            }
        });
    }

    /**
     * Passes the chosen employee's name and ID with source 4 and request code 94, whose result
     * returns the user to today's clock.
     */
    private void startOtherPunch(Employee employee){
        Intent intent = new Intent();
        intent.putExtra("name",employee.getName());
        intent.putExtra("id",employee.getId());
        intent.putExtra("fromwhere",4);
        intent.setClass(this,PunchActivity.class);
        startActivityForResult(intent,94);
    }

    /**
     * Drawer toggle that holds at most one pending action; setting another before the drawer
     * settles overwrites the first, and the action is cleared once it has run.
     */
    private class MainDrawerToggle extends ActionBarDrawerToggle{

        private Runnable pendingAction;
        public void setPendingAction(Runnable action) {
            pendingAction = action;
        }

        public MainDrawerToggle(Activity activity, DrawerLayout drawerLayout,@StringRes int open, @StringRes int close) {
            super(activity, drawerLayout, open, close);
        }

        /**
         * Every opening resets punchMode to 0 and refreshes the contract with mode 0, so the
         * company label is updated without starting any flow and a 404 does not redirect.
         */
        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            invalidateOptionsMenu();
            punchMode = 0;
            checkContractState(0);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            invalidateOptionsMenu();
        }
        /**
         * While a first-run tip fragment occupies tip_container, any drawer movement closes the
         * drawers. Otherwise the drawer is unlocked, a parked action runs once the state is idle,
         * and the first drag shows the drawer tip.
         */
        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
            Fragment frag = obtainFragmentManager().findFragmentById(R.id.tip_container);
            if(frag!=null){
                drawerLayout.closeDrawers();
            }else{
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (pendingAction != null&&newState == DrawerLayout.STATE_IDLE) {
                    pendingAction.run();
                    pendingAction = null;
                }else
                if(newState == DrawerLayout.STATE_DRAGGING && PrefsManager.getInstance().getInt("抽屉启动次数")==0){
                    TipFragment drawerTip = new TipFragment().withResId(R.drawable.bg_3);
                    addFragment(drawerTip, R.id.drawer_mask);
                    incrementDrawerLaunchCount();
                }}
        }
    }

    /**
     * Flag 0 fetches from the first ten characters of the stored creation time up to today, so
     * that value must be at least ten characters long or substring throws; any other flag fetches
     * from monthStart to today.
     */
    private void refreshDatabase() {
        if(refreshDbFlag==0){
            Logger.logDebug("刷新全部数据库"+PrefsManager.getInstance().getString("创建员工的时间"));
            loadPunches(PrefsManager.getInstance().getString("创建员工的时间").substring(0, 10), new CustomDate().toString());
        }else {
            Logger.logDebug("刷新当月数据库");
            CustomDate date = new CustomDate();
            CustomDate monthStart = CustomDate.modifiDayForObject(date,1);
            loadPunches(monthStart.toString(),date.toString());
        }
    }

    /**
     * The broadcast carries only the ExitApp action and no extras.
     */
    private void sendExitBroadcast() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
    }

    /**
     * The period and mode go to the fragment with variant 1; it is non-cancelable, frameless, and
     * shown under the tag worktimechange with open and fade transitions.
     */
    private void showWorkTimeChangeDialog(Period period,Rule rule,int mode){
        WorkTimeChangeFragment dialog = WorkTimeChangeFragment.newInstance(period,mode,1);
        FragmentTransaction transaction=obtainFragmentManager().beginTransaction().setCustomAnimations(FragmentTransaction.TRANSIT_FRAGMENT_OPEN,FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.setCancelable(false);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog);
        dialog.show(transaction,"worktimechange");
    }

    /**
     * Same fragment and tag as the work-time dialog but with variant 2; callers in this file pass
     * mode 2.
     */
    private void showEarlyLeaveDialog(Period period,int mode){
        WorkTimeChangeFragment dialog = WorkTimeChangeFragment.newInstance(period,mode,2);
        FragmentTransaction transaction = obtainFragmentManager().beginTransaction().setCustomAnimations(FragmentTransaction.TRANSIT_FRAGMENT_OPEN,FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.setCancelable(false);
        dialog.setStyle(DialogFragment.STYLE_NO_FRAME ,R.style.Dialog);
        dialog.show(transaction,"worktimechange");
    }

    /**
     * Checks the selected employee's early-leave warning: a warning shows the early-leave dialog,
     * otherwise the borrowed punch starts. Both a non-200 code other than 401 and a network
     * failure show the server-error toast.
     */
    private void checkEarlyLeaveAndPunch(final Employee employee) {
        RetroFactory.getInstance().earlyWarning(employee.getId()).enqueue(new Callback<Warning>() {
            @Override
            public void onResponse(Call<Warning> call, Response<Warning> response) {
                switch (response.code()) {
                    case 200:
                        Warning warning = response.body();
                        Logger.logDebug(warning.isWarning() + "是否早退");
                        if (warning.isWarning()) {
                            Period period = warning.getPeriod();
                            Logger.print(period.toString());
                            showEarlyLeaveDialog(period, 2);
                            Logger.print("弹框提示早退");
                        } else {
                            startOtherPunch(employee);
                        }
                        break;
                    case 401:
                        logout();
                        break;
                    default:
                        AppUtil.showShortToastRes(R.string.servererror);
                        break;
                }
            }

            @Override
            public void onFailure(Call<Warning> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.servererror);
            }
        });
    }

    /**
     * Same warning check for the stored user ID; a clear result starts the self punch for mode 1
     * or the record punch for mode 3, and a warning shows the early-leave dialog instead.
     */
    private void checkEarlyWarningAndPunch(final int mode) {
        String id = PrefsManager.getInstance().getString("员工的ID");
        RetroFactory.getInstance().earlyWarning(id).enqueue(new Callback<Warning>() {
            @Override
            public void onResponse(Call<Warning> call, Response<Warning> response) {
                switch (response.code()){
                    case 200:
                        Warning warning = response.body();
                        // Only modes 1 and 3 are handled. Any other mode finishes the 200 case
                        // without starting anything.
                        if(mode==1){
                            if(warning.isWarning()){
                                Period period = warning.getPeriod();
                                showEarlyLeaveDialog(period,2);
                            }else{
                                startSelfPunch();
                            }
                        }else if(mode==3){
                            if(warning.isWarning()){

                                Period period = warning.getPeriod();
                                showEarlyLeaveDialog(period,2);
                            }else{
                                startPunchFromRecord();
                            }
                        }
                        break;
                    case 401:
                        logout();
                        break;
                    default:
                        AppUtil.showShortToastRes(R.string.servererror);
                        break;
                }

            }
            @Override
            public void onFailure(Call<Warning> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.servererror);
            }
        });
    }

    /**
     * Increments the field read in onCreate and saves it, so a first launch stores 1 and later
     * launches skip the first-launch tip.
     */
    private void incrementAppLaunchCount(){
        appLaunchCount++;
        Logger.logDebug("======>>>>>这是启动程序的第"+appLaunchCount);
        PrefsManager.getInstance().saveInt("应用启动的次数",appLaunchCount);
    }

    /**
     * Called when the first record tip is shown; stores the incremented count so
     * showRecordFragment reads a non-zero value next time.
     */
    private void incrementRecordLaunchCount(){
        recordLaunchCount++;
        PrefsManager.getInstance().saveInt("记录启动次数",recordLaunchCount);
    }

    /**
     * Shared by onDrawerClick and onDrawerStateChanged so the drawer tip is shown once whichever
     * path reaches it first.
     */
    private void incrementDrawerLaunchCount(){
        drawerLaunchCount++;
        PrefsManager.getInstance().saveInt("抽屉启动次数",drawerLaunchCount);
    }

}
