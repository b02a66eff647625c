/*
 * Static helpers turn a year and a 1-based month into java.util.Calendar values, from which they
 * read month lengths and first weekdays. isValidDate compares a date with a cached today, which
 * changes only when reset is called.
 */
package us.cymezo.shangchao.utils;

import java.util.Calendar;

import us.cymezo.shangchao.Models.CustomDate;

/**
 * 日历计算，月份取1-12，超出时(例如0或13)换算到上一年或下一年
 */
public class CalendarUtil {
    //今天，reset时更新
    private static Calendar today = Calendar.getInstance();

    public static void reset() {
        today = Calendar.getInstance();
    }

    public static Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time's fields, so only year, month and day count. The default
        // lenient Calendar rolls month - 1 out of range into the next or prior year: (2027, 0)
        // becomes December 2026.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    //一个月的天数
    public static int getDaysInMonth(int year, int month) {
        return getCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    //一个月的第一天是星期几，0为星期日，也就是日历第一行中上个月的天数
    public static int getFirstWeekday(int year, int month) {
        return getCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    //日期是否在本月
    public static boolean isValidDate(CustomDate date) {
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month of CustomDate.
        return date.getYear() == today.get(Calendar.YEAR)
                && date.getMonth() == today.get(Calendar.MONTH) + 1;
    }
}
