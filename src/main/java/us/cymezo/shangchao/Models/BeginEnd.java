/*
 * Holds a begin and end date for a request body; both fields are private with no getters, so only
 * a reflection-based serializer such as Gson reads them.
 */
package us.cymezo.shangchao.Models;

/**
 * 查询打卡记录的日期段，日期格式同CustomDate.toString()
 */
public class BeginEnd {
    private String begin;
    private String end;

    public BeginEnd(String begin, String end) {
        this.begin = begin;
        this.end = end;
    }
}
