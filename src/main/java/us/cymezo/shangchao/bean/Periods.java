/*
 * Holds one working period of a contract with an id, a begin time and an end time. The time
 * getters cut the stored strings to their first five characters, and toString joins the two with a
 * dash.
 */
package us.cymezo.shangchao.bean;

/**
 * 合同工作时间段
 */
public class Periods {
    private String id;                      //时间段索引
    private String begin_at;          //时间段开始时间
    private String end_at;             //时间段结束时间
    
    /**返回起始时间的字符串，不包含秒
     */
    public String getBegin_at() {
        // Example: "09:00:00" becomes "09:00". A null or shorter-than-five-character string
        // throws, so both times must be set before these getters or toString run.
        return begin_at.substring(0,5);
    }
    /**返回终止时间的字符串，不包含秒
     */
    public String getEnd_at() {
        return end_at.substring(0,5);
    }
    public String getId() {
        return id;
    }
    public void setBegin_at(String begin_at) {
        this.begin_at = begin_at;
    }
    public void setEnd_at(String end_at) {
        this.end_at = end_at;
    }
    public void setId(String id) {
        this.id = id;
    }
    
    @Override
    public String toString(){
        // Example: a begin time of "09:00:00" and an end time of "18:00:00" give "09:00-18:00".
        return getBegin_at()+"-"+getEnd_at();      
    }
}
