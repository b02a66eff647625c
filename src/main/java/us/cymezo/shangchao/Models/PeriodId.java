/*
 * Wraps a single period id as an object; the field is public as well as having accessors.
 */
package us.cymezo.shangchao.Models;

public class PeriodId {
    public String period_id;
    public PeriodId(String period_id){
            this.period_id  = period_id;
    }
    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }
}
