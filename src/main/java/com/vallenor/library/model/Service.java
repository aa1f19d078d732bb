package com.vallenor.library.model;

/**
 * Church "Hours".
 *
 *  <p>
 *
 * <br>
 * church.day := 'Sunday', 'Monday, etc...
 * <br>
 * church.start := '09:30:00' 24 hour clock (e.g. '09:30:00' is AM, '21:00:00' is PM)
 * <br>
 * church.end :='10:00:00' 24 hour clock
 * <br>
 * church.title :='School Meeting"
 *
 *  </p>
 *
 */
public class Service {

    private String day;
    protected String start;
    protected String end;
    protected String title;

    public String getDay() {
        return day;
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
