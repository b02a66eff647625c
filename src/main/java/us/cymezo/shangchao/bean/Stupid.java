/*
 * Pairs a date string with a list of punches. Both start null and are read and written only
 * through plain getters and setters.
 */
package us.cymezo.shangchao.bean;

import java.util.List;

import org.json.JSONArray;

public class Stupid {
    private String date;
    private List<Punch> punches;
    private JSONArray jsonArray;


    public String getDate() {
        return date;
    }

    public List<Punch> getPunches() {
        return punches;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPunches(List<Punch> punches) {
        this.punches = punches;
    }

}
