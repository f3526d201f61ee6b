/*
 * Turns the calendar plugin's input into an IMMessage: a new CalendarMessage is filled field by
 * field and returned.
 */
package com.sankuai.xm.imui.common.util;

import com.sankuai.xm.im.message.bean.CalendarMessage;
import com.sankuai.xm.im.message.bean.IMMessage;

/** Builds the IM UI's app messages (the calendar plugin's event). */
public final class MessageFactory {
    private MessageFactory() {
    }

    public static IMMessage createCalendarMessage(long dtStart, long dtEnd, String title, String location, String description) {
        CalendarMessage message = new CalendarMessage();
        message.setDtStart(dtStart);
        message.setDtEnd(dtEnd);
        message.setTitle(title);
        message.setLocation(location);
        // The description argument is stored as the message's remind text; no field named
        // description is set.
        message.setRemind(description);
        return message;
    }
}
