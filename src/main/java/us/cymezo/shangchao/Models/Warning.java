/*
 * Holds the early-leave flag and its period, filled by Gson from the early-warning endpoint.
 */
package us.cymezo.shangchao.Models;

/**
 * 早退提醒：现在打卡是否早退，以及对应的上下班时间
 */
public class Warning {
    private boolean warning;
    private Period period;

    public boolean isWarning() {
        return warning;
    }

    public Period getPeriod() {
        return period;
    }
}
