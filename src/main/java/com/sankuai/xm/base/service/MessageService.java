package com.sankuai.xm.base.service;

/** The IM SDK's listeners, asked for by the event they hear. */
public class MessageService extends ListenerService {

    public <T> Listeners<T> forEvent(Class<T> type) {
        return getListeners(type);
    }
}
