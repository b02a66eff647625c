package us.cymezo.shangchao.listeners;

import us.cymezo.shangchao.Models.CustomDate;

/**
 * A day cell clicked (onDateSelected) or the shown month changed (onDateCleared).
 */
public interface DateSelectListener {
    void onDateSelected(CustomDate date);

    void onDateCleared(CustomDate date);
}
