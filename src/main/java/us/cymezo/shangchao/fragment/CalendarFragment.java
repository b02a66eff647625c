/*
 * Shows a month-by-month attendance calendar with a draggable clock-in button. A ViewPager maps
 * page positions to months. When a page settles, loadMonthRecords asks the server for that month,
 * replaces the month in the shared PunchDatabase, notifies the pager adapter and binds the
 * returned statistics. A day chosen in the calendar arrives through onResultReceived and fills a
 * day panel from the database. The host activity, cast to EmployeeListener in onAttach, must be
 * attached before onCreate and receives the clock-in request.
 */
package us.cymezo.shangchao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ca.barrenechea.widget.recyclerview.decoration.DividerDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.cymezo.shangchao.Models.BeginEnd;
import us.cymezo.shangchao.Models.CustomDate;
import us.cymezo.shangchao.Models.Employee;
import us.cymezo.shangchao.Models.Period;
import us.cymezo.shangchao.Models.Punch;
import us.cymezo.shangchao.Models.PunchList;
import us.cymezo.shangchao.Models.ServerContent;
import us.cymezo.shangchao.Models.Statistics;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.adapter.MyCalnedarAdapter;
import us.cymezo.shangchao.adapter.PunchListAdapter;
import us.cymezo.shangchao.apirequest.RetroFactory;
import us.cymezo.shangchao.baseclass.MyFragment;
import us.cymezo.shangchao.binding.FragmentCalendarBinding;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.AppUtil;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.utils.PrefsManager;
import us.cymezo.shangchao.utils.PunchDatabase;
import us.cymezo.shangchao.utils.RepeatToast;

public class CalendarFragment extends MyFragment implements View.OnClickListener,View.OnTouchListener,
        EmployeeListener{

    /**
     * The host activity is set in onAttach and cleared in onDetach. onCreate and the clock-in
     * click call it, so they depend on onAttach having run first.
     */
    private EmployeeListener callback;
    /**
     * The month the pager last settled on, always on day 1. It starts as now in onCreate and is
     * replaced in onPageScrolled. The handler's case 11 deletes this month before importing.
     */
    private CustomDate currentDate;


    private MyCalnedarAdapter calendarAdapter;
    private PunchListAdapter punchAdapter;
    private FragmentManager fragmentManager;

    //上次触碰的X坐标与Y坐标
    private int lastTouchY;
    /**
     * Updated after every move, so each ACTION_MOVE shifts the button by the distance since the
     * previous event, not since the press.
     */
    private int lastTouchX;
    //首次触碰的X坐标与Y坐标
    private int downX;

    /**
     * downX and downY stay fixed from ACTION_DOWN and are compared with the release point to tell
     * a tap from a drag.
     */
    private int downY;
    /**
     * One reused 78dp square params object. setButtonPosition overwrites its margins so the
     * dragged place is kept when the button is laid out again.
     */
    private FrameLayout.LayoutParams layoutParams;
    private DisplayMetrics displayMetrics;

    private RepeatToast messageToast;
    private int selectedYear;
    private int selectedMonth;

    private int selectedDay;
    private List<PunchList> punchLists;

    private FragmentCalendarBinding binding;

    /**
     * Handles Messages whose obj is a Bundle carrying a status code and, on success, a response
     * string. msg.what picks the branch.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle=(Bundle)msg.obj;
            int code=bundle.getInt("存储handler.obj的bundle的int的key");
            switch (msg.what){
                // For 200, the month in currentDate is deleted before the parsed punches are
                // imported, so records the server no longer returns do not linger. The pager
                // adapter is then notified. 401 logs out and 404 shows a short no-record toast.
                case 11:
                    if (code==200){
                        String content=bundle.getString("handler.obj的bundle的string的key");
                        Logger.logDebug("请求的日期="+currentDate.toString());
                        PunchDatabase.getInstance().deleteMonth(currentDate);
                        PunchDatabase.getInstance().importPunches(parsePunches(content));
                        calendarAdapter.notifyDataSetChanged();
                        Logger.logDebug("获取网络信息");
                        break;
                    }
                    if (code==401){
                        logout();
                        break;
                    }
                    if (code==404){
                        // Cancelling a toast that is still showing keeps repeated messages from
                        // queuing behind each other.
                        if(messageToast!=null&&messageToast.isShowing()){
                            messageToast.cancel();
                        }
                        messageToast.showTextRes(R.string.no_month_record,500);
                    }
                    break;
                // Only codes other than 200 and 401 zero the statistics. Every branch then hides
                // the loading indicator.
                case 96:
                    if (code==200){
                        bundle.getString("handler.obj的bundle的string的key");
                    }else if (code==401){
                        logout();
                    }else {
                        resetStatistics();
                    }
                    dismissLoading();
                    break;
                case 600:
                    AppUtil.showShortToastRes(R.string.noconnection);
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This works only because onAttach, which sets callback, runs before onCreate.
        callback.onPositionRemoved(6);
        currentDate=new CustomDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding=DataBindingUtil.inflate(inflater,R.layout.fragment_calendar,container,false);
        initViews();
        // Starts with all-zero statistics, so the bound views have values before the first month
        // request answers.
        binding.setStatistics(new Statistics(0,0,0,0));
        bindListeners();
        return binding.getRoot();
    }

    private void initViews(){
        layoutParams=new FrameLayout.LayoutParams(AppUtil.dp2px(getActivity(),78.0F),AppUtil.dp2px(getActivity(),78.0F));
        displayMetrics=getResources().getDisplayMetrics();

        binding.dayClockLayout.setVisibility(View.GONE);
        // Vertical scrolling is turned off, so the day's punch list never scrolls inside its
        // panel.
        LinearLayoutManager manager=new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.dayClockList.setLayoutManager(manager);
        binding.dayClockList.setHasFixedSize(true);


        DividerDecoration decoration= new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.default_divider_height)
                .setColorResource(R.color.line_gray)
                .build();
        binding.dayClockList.addItemDecoration(decoration);
        punchLists=PunchDatabase.getInstance().queryByDay(selectedYear,selectedMonth,selectedDay);
        Logger.logDebug("当天的数据" + punchLists.size());
        // The adapter is created once here. showDayRecords later swaps its data through setPunches
        // rather than building a new adapter.
        punchAdapter=new PunchListAdapter(getActivity(),punchLists);
        binding.dayClockList.setAdapter(punchAdapter);

        fragmentManager=getChildFragmentManager();
        // Must follow the assignment of fragmentManager, because the pager adapter is built on the
        // child fragment manager.
        setupMonthPager();

        CustomDate now=new CustomDate();
        CustomDate monthStart = new CustomDate(now.getYear(),now.getMonth(),1);
        CustomDate monthEnd = CustomDate.modifyMonthEnd(now.getYear(),now.getMonth());

        // Created here, before any month request can answer, since the 404 paths call it.
        messageToast=new RepeatToast(getActivity());


        // Asynchronous: the work period is bound later, inside the request callback.
        loadWorkTime();
    }
    private void bindListeners(){
        binding.preMonthView.setOnClickListener(this);
        binding.nextMonthView.setOnClickListener(this);
        binding.clockInButton.setOnTouchListener(this);
        binding.clockInButton.setOnClickListener(this);
    }

    /**
     * Pages are months counted from 1974. Position = (year − 1974) × 12 + month, so March 2020 is
     * 46 × 12 + 3 = 555 and the pager opens on the current month.
     */
    private void setupMonthPager(){
         calendarAdapter = new MyCalnedarAdapter(fragmentManager);
        binding.calendarPager.setAdapter(calendarAdapter);
        CustomDate today=new CustomDate();
        int years=(today.getYear()-1974)*12;
        int current=years+today.getMonth();
        binding.calendarPager.setCurrentItem(current);

        binding.calendarPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Acts only when a page sits exactly in place (offset 0), so the frames of a
                // partial swipe start no requests.
                if (positionOffset==0){
                    Logger.logDebug("执行了select"+position);
                    // The inverse of the mapping in setupMonthPager. Position 555 gives 555 / 12 +
                    // 1974 = 2020 and 555 % 12 = 3, which is March 2020. Position 552 leaves
                    // remainder 0, which means December of the year before: 2020 becomes 2019,
                    // month 12.
                    int pageYear=position/12+1974;
                    int pageMonth=position%12;
                    if (pageMonth==0){
                        pageMonth=12;
                        pageYear=pageYear-1;
                    }
                    currentDate=new CustomDate(pageYear,pageMonth,1);
                    Logger.logDebug("当前显示日期"+currentDate.toString());
                    CustomDate monthStart =new CustomDate(pageYear,pageMonth,1);

                    String dateStr=pageYear+"年"+pageMonth+"月";
                    binding.currentMonthView.setText(dateStr);

                    CustomDate monthEnd =CustomDate.modifyMonthEnd(pageYear,pageMonth);
                    CustomDate today=new CustomDate();
                    // The loading indicator is shown only for months other than the current one.
                    // Every result path in loadMonthRecords still calls dismissLoading.
                    if (currentDate.getYear()!=today.getYear()||currentDate.getMonth()!=today.getMonth()){
                        showLoading();
                    }
                    Logger.logDebug("开始日期"+monthStart.toString()+"结束日期"+monthEnd.toString());
                    // Requests the whole month, from day 1 to the date modifyMonthEnd returns for
                    // it.
                    loadMonthRecords(monthStart,monthEnd);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // The day panel belongs to the month being left, so it is hidden as soon as
                // another page is selected.
                binding.dayClockLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_calendar_PreMonth:
                // Steps the pager one month back, or one forward in the next case. The month is
                // loaded when the new page settles in onPageScrolled.
                binding.calendarPager.setCurrentItem(binding.calendarPager.getCurrentItem()-1);
                break;
            case R.id.btn_calendar_NextMonth:
                binding.calendarPager.setCurrentItem(binding.calendarPager.getCurrentItem()+1);
                break;
            case R.id.ib_calendar_clockin:
                Logger.logDebug("执行了");
                onClockInClicked();
                break;
        }
    }

    private void onClockInClicked(){
        // Clicks are turned off before notifying the activity, so a second tap cannot start a
        // second clock-in. onResume turns them on again.
        binding.clockInButton.setClickable(false);
        callback.onPositionSelected(8);
    }

    //绑定上下文
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement EmployeeListener.
        callback=(EmployeeListener)activity;
    }
    //供日历视图点击的回设时间
    @Override
    public void onResultReceived(Bundle bundle) {
        int symbol=bundle.getInt("symbol");
        int year=bundle.getInt("year");
        int month=bundle.getInt("month");
        int day=bundle.getInt("day");
        int week=bundle.getInt("week");
        CustomDate selectedDate=new CustomDate(year,month,day);
        Logger.logDebug("是否回调成功"+symbol);
        // Only symbol 5 is acted on. Any other symbol is logged and otherwise ignored.
        switch (symbol){
            case 5:
                showDayRecords(year,month,day,week);
                break;
        }
    }

    //显示当天的考勤记录
    private void showDayRecords(int year,int month,int day,int week){
        binding.dayClockLayout.setVisibility(View.VISIBLE);
        punchLists = new PunchDatabase().queryByDay(year,month,day);
        // If the day has records, the adapter gets the new list and the header shows month, day
        // and weekday name. If it has none, a no-record toast appears and the panel made visible
        // above is hidden again.
        if (punchLists.size()>0){
            Logger.logDebug("当天的数据"+punchLists.size());
            punchAdapter.setPunches(punchLists);
            binding.dayCurrentDateView.setText(month+"月"+day+"日"+AppUtil.getWeekdayName(week));
        }else {
            if(messageToast!=null&&messageToast.isShowing()){
                messageToast.cancel();
            }
            messageToast.showTextRes(R.string.no_day_record,500);
            binding.dayClockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * These EmployeeListener calls, and the two that follow, do nothing in this fragment.
     */
    @Override
    public void onPositionSelected(int position) {

    }

    @Override
    public void onPositionRemoved(int position) {

    }

    @Override
    public void onEmployeeSelected(Employee employee) {

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it is no longer attached to.
        callback=null;
    }

    /**
     * Parses the JSON with Gson into ServerContent. It then flattens the values of its punches
     * map, which are lists, into one list and skips the empty ones. loadMonthRecords repeats the
     * same flattening inline.
     */
    private List<Punch> parsePunches(String serverContent){
        Gson gson=new Gson();
        ServerContent punchContent=gson.fromJson(serverContent,ServerContent.class);

        Collection<List<Punch>> punchCollection=punchContent.getPunches().values();
        List<Punch> punchList=new ArrayList<>();
        for (List<Punch> onePunch : punchCollection) {
            if (onePunch.size()>0){
                punchList.addAll(onePunch);
            }
        }
        Logger.logDebug(punchList.size() + "list中的数量");
        return punchList;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the clock-in button that onClockInClicked disabled, so it works again after
        // the user returns to this screen.
        binding.clockInButton.setClickable(true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any loading indicator still showing and closes the shared punch database once the
        // fragment is destroyed.
        dismissLoading();
        PunchDatabase.getInstance().closeDatabase();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                callback.onPositionSelected(9);

                CustomDate today=new CustomDate();
                String startStr = CustomDate.modifyMonthStart(today.getYear(), today.getMonth()).toString();
                String endStr = CustomDate.modifyMonthEnd(today.getYear(), today.getMonth()).toString();
                Logger.logDebug("fragment接收到了打卡返回的值");
                break;
        }
    }

    /**
     * Lets the user drag the clock-in button around the screen. Returning false passes the gesture
     * on, so the click listener can still fire. Returning true on ACTION_UP after a long drag
     * stops the click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action=event.getAction();
        boolean consumed=false;
        // Clamping bounds come from the display size in pixels.
        int screenWidth=displayMetrics.widthPixels;
        int screenHeight=displayMetrics.heightPixels;
        switch (v.getId()){
            case R.id.ib_calendar_clockin:
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        //首次触碰时获取其的X,Y;
                        downX=(int)event.getRawX();
                        downY=(int)event.getRawY();
                        lastTouchX=(int)event.getRawX();
                        lastTouchY=(int)event.getRawY();
                        consumed=false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX=(int)event.getRawX();
                        int rawY=(int)event.getRawY();
                        // Shifts by the distance since the previous event. Example: lastTouchX 300
                        // and rawX 312 give dx 12, so left and right both move by 12 and the width
                        // stays the same.
                        int dx=rawX-lastTouchX;
                        int dy=rawY-lastTouchY;
                        int newLayoutL=v.getLeft()+dx;
                        int newLayoutB=v.getBottom()+dy;
                        int newLayoutR=v.getRight()+dx;
                        int newLayoutT=v.getTop()+dy;
                        // When one edge is pinned to a bound, the opposite edge is recomputed from
                        // the view's width or height, so the button never shrinks against a screen
                        // edge.
                        if (newLayoutL<0){
                            newLayoutL=0;
                            newLayoutR=0+v.getWidth();
                        }
                        if (newLayoutT<0){
                            newLayoutT=0;
                            newLayoutB=0+v.getHeight();
                        }

                        if (newLayoutR>screenWidth){
                            newLayoutR=screenWidth;
                            newLayoutL=newLayoutR-v.getWidth();
                        }
                        // The bottom edge may come no lower than 78dp above the screen's lower
                        // edge.
                        if (newLayoutB>screenHeight-AppUtil.dp2px(getActivity(),78.0F)){
                            newLayoutB=screenHeight-AppUtil.dp2px(getActivity(),78.0F);
                            newLayoutT=newLayoutB-v.getHeight();
                        }

                        // layout() moves the view at once. The setButtonPosition call after the
                        // switch stores the same place in the margins, so a later layout keeps it.
                        v.layout(newLayoutL,newLayoutT,newLayoutR,newLayoutB);

                        // Stored after moving, so the next ACTION_MOVE measures from this point.
                        lastTouchX=(int)event.getRawX();
                        lastTouchY=(int)event.getRawY();
                        v.postInvalidate();
                        consumed=false;
                        break;
                    case MotionEvent.ACTION_UP:
                        int endX=(int)event.getRawX();
                        int endY=(int)event.getRawY();
                        // Travel under 6px on both axes counts as a tap. Over 20px on either axis
                        // consumes the event so no click fires. Travel from 6 to 20px stays
                        // unconsumed.
                        if (Math.abs(endX-downX)<6&&Math.abs(endY-downY)<6){
                               consumed=false;
                        }else if (Math.abs(endX-downX)>20||Math.abs(endY-downY)>20){
                               consumed=true;
                        }
                        break;
                }
                break;
        }
        //当发生移动时consumed为true。不发生移动时为false
        setButtonPosition(binding.clockInButton.getLeft(),binding.clockInButton.getTop());
        Logger.logDebug("touch事件"+consumed);
        return consumed;
    }

    /**
     * Writes into the shared layoutParams object and assigns it again, which asks for a new layout
     * with the button at these margins.
     */
    private void setButtonPosition(int left,int top){
        layoutParams.leftMargin=left;
        layoutParams.topMargin=top;
        binding.clockInButton.setLayoutParams(layoutParams);
    }

    private void showStatistics(Statistics statistics){
        int normalCount=statistics.getNormal_days();
        int lateTimes=statistics.getLate_minutes();
        int absentCount=statistics.getAbsent_days();
        int earlyTimes=statistics.getEarly_minutes();
        // The constructor takes the values in the order normal, late, early, absent, which differs
        // from the order the getters are read above.
        Statistics result=new Statistics(normalCount,lateTimes,earlyTimes,absentCount);
        binding.setStatistics(result);
    }

    private void resetStatistics(){
        // All-zero statistics are bound whenever a month request fails or returns no usable data.
        binding.setStatistics(new Statistics(0,0,0,0));
    }

    /**
     * Fetches one month's punches for the employee ID saved in preferences, posting the begin and
     * end dates as the body. On 200 it shows the statistics, replaces the month in the local
     * database and notifies the pager adapter. 404 empties the month locally and toasts, 401 logs
     * out, and other codes or a network failure zero the statistics. Every path hides the loading
     * indicator.
     */
    private void loadMonthRecords(final CustomDate startDate,final CustomDate endDate){
        String employeeId = PrefsManager.getInstance().getString("员工的ID");
        RequestBody retrofitBody= RetroFactory.requestBody(new BeginEnd(startDate.toString(),endDate.toString()));
        RetroFactory.getInstance().getPunchesInfo(employeeId,retrofitBody).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                if (response.code()==200){
                    Logger.logDebug("获取本月打卡记录成功");
                    ServerContent serverResult=response.body();
                    Statistics statistics= serverResult.getStatistics();
                    showStatistics(statistics);
                    // Deleting before importing makes the local month match exactly what the
                    // server returned for it.
                    PunchDatabase.getInstance().deleteMonth(startDate);
                    Collection<List<Punch>> punchCollection=serverResult.getPunches().values();
                    List<Punch> punchList=new ArrayList<>();
                    for (List<Punch> onePunch : punchCollection) {
                        if (onePunch.size()>0){
                            punchList.addAll(onePunch);
                        }
                    }
                    Logger.logDebug(punchList.size() + "list中的数量");
                    PunchDatabase.getInstance().importPunches(punchList);
                    calendarAdapter.notifyDataSetChanged();
                    dismissLoading();
                }else if (response.code()==404){
                    if(messageToast!=null&&messageToast.isShowing()){
                        messageToast.cancel();
                    }
                    // A 404 also empties the local month, so punches stored earlier are not shown
                    // for it.
                    PunchDatabase.getInstance().deleteMonth(startDate);
                    messageToast.showTextRes(R.string.no_month_record,500);
                    resetStatistics();
                    dismissLoading();

                }else if (response.code()==401){
                                logout();
                    dismissLoading();
                }else {
                    resetStatistics();
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
                resetStatistics();
                dismissLoading();
            }
        });
    }


    /**
     * Fetches the employee's work period once, at view creation. On 200 with a period present, it
     * binds the period and its rule and saves the period to preferences. A null period is ignored,
     * 401 logs out, and other codes show a server-error toast.
     */
    private void loadWorkTime(){
        String employeeId = PrefsManager.getInstance().getString("员工的ID");
        RetroFactory.getInstance().getWorkTime(employeeId).enqueue(new Callback<ServerContent>() {
            @Override
            public void onResponse(Call<ServerContent> call, Response<ServerContent> response) {
                Logger.logDebug("获取工作时间成功"+response.code());
                if (response.code() == 200) {
                    ServerContent serverContent = response.body();
                    Period periodInfo = serverContent.getPeriod();
                    if (periodInfo != null) {
                        Logger.logDebug(periodInfo.toString());
                        binding.setPeriod(periodInfo);
                        binding.setRule(periodInfo.getRule());
                        PrefsManager.getInstance().savePeriod(periodInfo);
                    }
                } else if (response.code() == 401) {
                                logout();
                } else {
                    AppUtil.showShortToastRes(R.string.servererror);
                }
            }

            @Override
            public void onFailure(Call<ServerContent> call, Throwable t) {
                AppUtil.showShortToastRes(R.string.noconnection);
            }
        });
    }
}
