/*
 * Shows one month in a MyCalendar view, chosen by an integer position passed through the
 * arguments, and relays what the user does to the parent fragment. A tapped date and a newly shown
 * month are each packed into a Bundle tagged by a "symbol" int, 5 for a tap and 6 for a month, and
 * handed to the parent's onResultReceived. The parent fragment must implement EmployeeListener,
 * since onCreate casts it, and onDetach drops that link. refreshCurrentMonth turns the same
 * position back into a year and month to redraw the view.
 */
package us.cymezo.shangchao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.cymezo.shangchao.Models.CustomDate;
import us.cymezo.shangchao.R;
import us.cymezo.shangchao.listeners.DateSelectListener;
import us.cymezo.shangchao.listeners.EmployeeListener;
import us.cymezo.shangchao.utils.Logger;
import us.cymezo.shangchao.view.MyCalendar;

/**
 * MyCalendarragment
 * 功能说明:月度日历.
 */
public class MyCalendarragment extends Fragment implements DateSelectListener {

    /**
     * Read from the arguments in onCreate; it stays 0 when no arguments were set.
     */
    private int position = 0;// 位置参数,用于计算月份
    private MyCalendar calendarView;

    private EmployeeListener parentListener;

    private static final String KEY_POSITION = "position";

    /**
     * The position goes into the arguments Bundle, which the system keeps when it recreates the
     * fragment.
     */
    public static MyCalendarragment newInstance(int position) {
        MyCalendarragment calendarragment = new MyCalendarragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION,position);
        calendarragment.setArguments(bundle);
        return calendarragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            position = getArguments().getInt(KEY_POSITION);
        }
        // Because of this cast, a parent fragment that is not an EmployeeListener makes onCreate
        // throw ClassCastException.
        parentListener = (EmployeeListener) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_calendarragment, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view 布局视图
     */
    private void initView(View view) {
        calendarView = view.findViewById(R.id.my_calendar_view);
        calendarView.setOnCellClickListener(this);
        calendarView.setMonth(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
    }

    @Override
    public void onDateSelected(CustomDate date) {
        Logger.logDebug("点击的日期"+date.toString());
        Bundle bundle = new Bundle();
        // Unlike the month message, this one also carries the week.
        bundle.putInt("symbol", 5);
        bundle.putInt("year",date.getYear());
        bundle.putInt("month",date.getMonth());
        bundle.putInt("day",date.getDay());
        bundle.putInt("week",date.getWeek());
        parentListener.onResultReceived(bundle);
    }

    @Override
    public void onMonthShown(CustomDate date) {
        Logger.logDebug("滑动的日期"+date.toString());
        Bundle bundle = new Bundle();
        bundle.putInt("symbol", 6);
        bundle.putInt("year",date.getYear());
        bundle.putInt("month",date.getMonth());
        bundle.putInt("day",date.getDay());
        // The message is skipped when onDetach has already cleared the listener.
        if (parentListener != null) {
            parentListener.onResultReceived(bundle);
        }
    }

    /**
     * 刷新当前月的显示内容
     */
    public void refreshCurrentMonth() {
        // Example: position 12 gives 12 / 12 = 1, one year past the base, and 12 % 12 = 0, which
        // becomes month 12 with the year stepped back to the base year itself. Position 13 gives
        // month 1 of the year after the base.
        int year = (position / 12) + 1974;
        int month = (position % 12);
        if (month == 0) {
            month = 12;
            year--;
        }
        // The date is always the first day of the computed month.
        CustomDate date = new CustomDate(year, month, 1);
        Logger.logDebug("更新当月内容"+date.toString());
        calendarView.showDate(date);
    }
}
