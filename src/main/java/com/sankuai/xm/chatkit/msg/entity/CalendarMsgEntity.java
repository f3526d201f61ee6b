package com.sankuai.xm.chatkit.msg.entity;

/** A calendar message's content: the event, its times (ms), members (a JSON array), reminder and sender. */
public class CalendarMsgEntity {
    public String title;
    public String location;
    public long begin;
    public long end;
    public String members;
    public String remind;
    public String sender;
}
