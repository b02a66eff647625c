/*
 * Holds one clock-in record: id, creation time, the Attence_state outcome, a note and the number
 * of minutes early or late. Values come in through setters and go out through the matching getters
 * and toString.
 */
package us.cymezo.shangchao.bean;

/**
 * 打卡对象
 */
public class Punch {
    private String id;                                      //打卡索引
    private String created_at;                            //打卡时间
    /**
     * Starts null, so the getter and toString report null until a state is set.
     */
    private Attence_state attence_state = null;      //打卡状态
    private String note;                                    //打卡的备注
    /**
     * Being an int, an unset count reads as 0.
     */
    private int unnormal_minutes;                           //早退迟到的分钟数
    public Attence_state getAttence_state() {
        return attence_state;
    }
    public String getCreated_at() {
        return created_at;
    }
    public String getId() {
        return id;
    }
    public String getNote() {
        return note;
    }
    public int getUnnormal_minutes() {
        return unnormal_minutes;
    }
    public void setAttence_state(Attence_state attence_state) {
        this.attence_state = attence_state;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public void setUnnormal_minutes(int unnormal_minutes) {
        this.unnormal_minutes = unnormal_minutes;
    }
    /**
     * The state prints through the enum's default toString, which gives the constant name such as
     * LATE_ACCEPTED rather than the lowercase JSON value.
     */
    @Override
    public String toString() {
        return "Punch{" +
                "id='" + id + '\'' +
                ", created_at='" + created_at + '\'' +
                ", attence_state=" + attence_state +
                ", note='" + note + '\'' +
                ", unnormal_minutes=" + unnormal_minutes +
                '}';
    }
    
}
