/*
 * Holds one attendance record: an id, a creation timestamp, an Attence_state value, a note and a
 * count of minutes. There is no explicit constructor. Objects start with null references and zero
 * minutes, and every value is filled in only through the setters. toString lists every field for
 * debugging.
 */
package us.cymezo.shangchao.Models;

public class Punch {
    private String id;

    private String created_at;
    private Attence_state attence_state;
    private String note;
    /**
     * An int, so a record whose minutes are never set reads as 0, not absent.
     */
    private int unnormal_minutes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }


    public Attence_state getAttence_state() {
        return attence_state;
    }

    public void setAttence_state(Attence_state attence_state) {
        this.attence_state = attence_state;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getUnnormal_minutes() {
        return unnormal_minutes;
    }

    public void setUnnormal_minutes(int unnormal_minutes) {
        this.unnormal_minutes = unnormal_minutes;
    }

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
