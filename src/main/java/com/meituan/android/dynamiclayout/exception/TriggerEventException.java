/*
 * Reports a failure to trigger an event on a template node, naming the event's action in the
 * message.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.controller.event.Event;
import com.meituan.android.dynamiclayout.vdom.TemplateNode;

public class TriggerEventException extends TemplateException {

    private final Event event;

    public TriggerEventException(Event e, Throwable throwable, TemplateNode templateNode) {
        super(null, throwable, templateNode);
        event = e;
    }

    @Override
    public String getMessage() {
        // Requires a non-null event; any cause or base message is left out of the text.
        return String.format("Failed to trigger event with action \"%s\"", event.getAction());
    }
}
