/*
 * Carries one punch-list entry as a set of mutable fields. Each setter stores its argument as
 * given and each getter returns it unchanged. No call order is required, and instances share no
 * state.
 */
package us.cymezo.shangchao.Models;

/**
 * 打卡列表部分的PunchList对象
 */
public class PunchList {
    /**
     * A plain holder with no checks or derived values. Unset ints read 0, unset strings read null
     * and work reads false, so a 0 cannot be told apart from a missing value.
     */
    private int day;
    private int earlytime;
    /**
     * flag, time, id, name and workstate are kept as raw strings, so any format check or parsing
     * happens outside this class.
     */
    private String flag;
    private String time;
    private String id;
    private String name;
    private int normalday;
    private int year;
    private int latetime;
    /**
     * work is the only boolean field, so its getter uses the isWork form rather than getWork,
     * following the JavaBeans naming convention.
     */
    private boolean work;
    private String workstate;
    private int absenttime;
    private int month;
    public int getAbsenttime() {
        return absenttime;
    }
    public int getDay() {
        return day;
    }
    public int getEarlytime() {
        return earlytime;
    }
    public String getFlag() {
        return flag;
    }
    public String getId() {
        return id;
    }
    public int getLatetime() {
        return latetime;
    }
    public int getMonth() {
        return month;
    }
    public String getName() {
        return name;
    }
    public int getNormalday() {
        return normalday;
    }
    public String getTime() {
        return time;
    }
    public String getWorkstate() {
        return workstate;
    }
    public int getYear() {
        return year;
    }
    
    public boolean isWork() {
        return work;
    }
    /**
     * Setters accept any value, including negative counts or null strings, and simply overwrite
     * the stored field.
     */
    public void setAbsenttime(int absenttime) {
        this.absenttime = absenttime;
    }
    public void setDay(int day) {
        this.day = day;
    }
    public void setEarlytime(int earlytime) {
        this.earlytime = earlytime;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setLatetime(int latetime) {
        this.latetime = latetime;
    }
    /**
     * month is stored without a range check, so values such as 0 or 13 pass through unchanged.
     */
    public void setMonth(int month) {
        this.month = month;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNormalday(int normalday) {
        this.normalday = normalday;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setWork(boolean work) {
        this.work = work;
    }
    public void setWorkstate(String workstate) {
        this.workstate = workstate;
    }
    /**
     * year likewise accepts any int, with no validation against month or day.
     */
    public void setYear(int year) {
        this.year = year;
    }
}
