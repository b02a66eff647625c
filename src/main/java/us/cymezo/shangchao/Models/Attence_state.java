/*
 * Attendance states, where each SerializedName maps a lowercase JSON string such as
 * "late_accepted" to its constant, and the state field stores that same string.
 */
package us.cymezo.shangchao.Models;

import com.google.gson.annotations.SerializedName;

public enum Attence_state {
    @SerializedName(value = "normal_accepted")
    NORMAL_ACCEPTED("normal_accepted"),
    @SerializedName(value = "late_accepted")
    LATE_ACCEPTED("late_accepted"),
    @SerializedName(value = "early_accepted")
    EARLY_ACCEPTED("early_accepted"),
    @SerializedName(value = "absent_accepted")
    ABSENT_ACCEPTED("absent_accepted");

    private String state;
    Attence_state(String state){
        this.state = state;
    }
}
