package com.sankuai.xm.im;

import com.sankuai.xm.base.trace.TraceKeyProvider;
import com.sankuai.xm.im.session.entry.SessionEntry;

public final class SessionEntryFormatter implements TraceKeyProvider {
    public SessionEntryFormatter() {
    }

    @Override
    public final String getKey(Object obj) {
        // Key joins getChatId(), getChannel() and the message uuid with colons; getLastMessage() returning null makes this
        // throw.
        SessionEntry entry = (SessionEntry) obj;
        StringBuilder sb = new StringBuilder();
        sb.append(entry.getChatId());
        sb.append(":");
        sb.append(entry.getChannel());
        sb.append(":");
        sb.append(entry.getLastMessage().getMsgUuid());
        return sb.toString();
    }
}
