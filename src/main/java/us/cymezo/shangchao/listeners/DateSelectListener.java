package us.cymezo.shangchao.listeners;

import us.cymezo.shangchao.Models.CustomDate;

/**
 * A day cell clicked (onDateSelected) or the shown month changed (onMonthShown).
 */
public interface DateSelectListener {
    void onDateSelected(CustomDate date);

    void onMonthShown(CustomDate date);
}
