package com.sankuai.xm.im.session;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The user's storage choices for chats: the pinned chats, whose files go first. */
public final class StorageConfig {
    private final Set<SessionId> pinned = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public boolean isPinned(SessionId sessionId) {
        return sessionId != null && pinned.contains(sessionId);
    }
}
