/*
 * Holds four attendance totals: normal and absent days, late and early minutes. The getters and
 * setters simply store and return these counts without checks, so negative values pass through
 * unchanged.
 */
package us.cymezo.shangchao.Models;

public class Statistics {
    private int normal_days;
    private int late_minutes;
    private int early_minutes;
    private int absent_days;

    /**
     * Arguments come in the order normal days, late minutes, early minutes, absent days, which
     * differs from the getter order. Passing them positionally in the wrong order swaps values
     * silently, since all are int.
     */
    public Statistics(int normal_days, int late_minutes, int early_minutes, int absent_days) {
        this.normal_days = normal_days;
        this.late_minutes = late_minutes;
        this.early_minutes = early_minutes;
        this.absent_days = absent_days;
    }

    public int getNormal_days() {
        return normal_days;
    }

    public void setNormal_days(int normal_days) {
        this.normal_days = normal_days;
    }

    public int getAbsent_days() {
        return absent_days;
    }

    public void setAbsent_days(int absent_days) {
        this.absent_days = absent_days;
    }

    public int getEarly_minutes() {
        return early_minutes;
    }

    public void setEarly_minutes(int early_minutes) {
        this.early_minutes = early_minutes;
    }

    public int getLate_minutes() {
        return late_minutes;
    }

    public void setLate_minutes(int late_minutes) {
        this.late_minutes = late_minutes;
    }
}
