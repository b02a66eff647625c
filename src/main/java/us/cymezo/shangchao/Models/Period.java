/*
 * Holds one work period: its id, creation and begin/end times, a length in minutes, and the Rule
 * it belongs to. Apart from the setters, the getters format for display rather than return raw
 * values. Begin and end are cut to five characters, and the minutes become hour and minute text.
 * getWorkTime and toString use the untrimmed strings instead.
 */
package us.cymezo.shangchao.Models;

public class Period {
    private String id;
    private String created_at;
    private String begin_at;
    private String end_at;
    private int duration;
    private Rule rule;

    public Period(String id, String created_at, String begin_at, String end_at, int duration, Rule rule) {
        this.id = id;
        this.created_at = created_at;
        this.begin_at = begin_at;
        this.end_at = end_at;
        this.duration = duration;
        this.rule = rule;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the first five characters, so "09:00:00" becomes "09:00". A null value or one shorter
     * than five characters throws.
     */
    public String getBegin_at() {
        return begin_at.substring(0, 5);
    }

    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }

    public String getEnd_at() {
        return end_at.substring(0, 5);
    }

    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Example: 135 gives hour 2 and minute 15, so "2小时 15分钟". 60 gives "1小时 " with a trailing
     * space. Zero or a negative value adds neither part and returns "".
     */
    public String getDuration() {
        int hour = duration / 60;
        int minute = duration % 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour);
            sb.append("小时 ");
        }
        if (minute > 0) {
            sb.append(minute);
            sb.append("分钟");
        }
        return sb.toString();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Joins the raw fields, not the trimmed getters, so seconds stay in, for example
     * "09:00:00-18:00:00". Returns null when either end is missing.
     */
    public String getWorkTime() {
        if (begin_at != null && end_at != null)
            return begin_at + "-" + end_at;
        else
            return null;
    }

    @Override
    public String toString() {
        return "Period{" +
                "id='" + id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", begin_at='" + begin_at + '\'' +
                ", end_at='" + end_at + '\'' +
                ", duration='" + duration + '\'' +
                ", rule=" + rule +
                '}';
    }
}
