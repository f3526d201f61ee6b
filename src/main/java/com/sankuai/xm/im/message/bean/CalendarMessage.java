package com.sankuai.xm.im.message.bean;

/**
 * A calendar event message: start and end (milliseconds), title, place and the reminder text.
 * The tree names no type number for it, so its type stays unset.
 */
public class CalendarMessage extends IMMessage {
    private long dtStart;
    private long dtEnd;
    private String title;
    private String location;
    private String remind;

    public long getDtStart() {
        return dtStart;
    }

    public void setDtStart(long dtStart) {
        this.dtStart = dtStart;
    }

    public long getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
