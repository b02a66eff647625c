/*
 * Represents one calendar day built from a Calendar, either today or one normalized by
 * CalendarUtil, and copies its fields into plain ints. The static helpers build other days of a
 * month from a year and month, and toString gives the zero-padded form used in date queries.
 */
package us.cymezo.shangchao.Models;

import java.util.Calendar;

import us.cymezo.shangchao.utils.CalendarUtil;

/**
 * 日历中的一天：年、月(1-12)、日，以及星期(0为星期日)。toString得到"yyyy-MM-dd"，即向服务器查询打卡记录的日期格式
 */
public class CustomDate {
    public int year;
    public int month;
    public int day;
    public int week;

    /**
     * 今天
     */
    public CustomDate() {
        this(Calendar.getInstance());
    }

    /**
     * 月份超出1-12(例如0或13)时换算到上一年或下一年
     */
    public CustomDate(int year, int month, int day) {
        this(CalendarUtil.getCalendar(year, month, day));
    }

    /**
     * Calendar.MONTH counts from 0 and DAY_OF_WEEK runs 1 (Sunday) to 7, so both are shifted by
     * one to give month 1-12 and week 0-6.
     */
    private CustomDate(Calendar calendar) {
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    //同年同月的另一天
    public static CustomDate modifiDayForObject(CustomDate date, int day) {
        return new CustomDate(date.year, date.month, day);
    }

    //某月的第一天
    public static CustomDate modifyMonthStart(int year, int month) {
        return new CustomDate(year, month, 1);
    }

    //某月的最后一天
    public static CustomDate modifyMonthEnd(int year, int month) {
        // The last day comes from CalendarUtil.getDaysInMonth for that year and month, so a short
        // month or leap year gives the right end day.
        return new CustomDate(year, month, CalendarUtil.getDaysInMonth(year, month));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    @Override
    public String toString() {
        // Month and day get a leading zero below 10, so month 3 and day 7 print as 03 and 07 while
        // 11 stays 11; the year is never padded.
        return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }
}
