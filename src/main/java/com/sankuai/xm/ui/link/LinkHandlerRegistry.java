package com.sankuai.xm.ui.link;

import com.sankuai.xm.ui.link.handler.LinkHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The link handler of each chat, by the chat's session key. */
public final class LinkHandlerRegistry {
    private static final LinkHandlerRegistry INSTANCE = new LinkHandlerRegistry();
    private final Map<String, LinkHandler> handlers = new ConcurrentHashMap<>();

    private LinkHandlerRegistry() {
    }

    public static LinkHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String sessionKey, LinkHandler handler) {
        handlers.put(sessionKey, handler);
    }

    /** The chat's handler, or null when it has none. */
    public LinkHandler getLinkHandler(String sessionKey) {
        return sessionKey == null ? null : handlers.get(sessionKey);
    }
}
