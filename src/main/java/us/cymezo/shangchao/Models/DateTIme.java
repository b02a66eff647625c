/*
 * Holds a begin time and an end time as strings, set once at construction.
 */
package us.cymezo.shangchao.Models;

public class DateTIme {
    private String begin;
    private String end;

    public DateTIme(String begin, String end) {
        this.begin = begin;
        this.end = end;
    }
}
