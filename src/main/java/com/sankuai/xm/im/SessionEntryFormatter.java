package com.sankuai.xm.im;

import com.sankuai.xm.base.trace.TraceKeyProvider;
import com.sankuai.xm.im.session.entry.SessionEntry;

public final class SessionEntryFormatter implements TraceKeyProvider {
    public SessionEntryFormatter() {
    }

    @Override
    public final String getKey(Object obj) {
        // Key joins c(), e() and the message uuid with colons; b() returning null makes this
        // throw.
        SessionEntry entry = (SessionEntry) obj;
        StringBuilder sb = new StringBuilder();
        sb.append(entry.c());
        sb.append(":");
        sb.append(entry.e());
        sb.append(":");
        sb.append(entry.b().getMsgUuid());
        return sb.toString();
    }
}
