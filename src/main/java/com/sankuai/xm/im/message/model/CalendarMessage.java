package com.sankuai.xm.im.message.model;

/** A calendar event message. */
public class CalendarMessage extends IMMessage {
}
