package com.sankuai.xm.imui.preview.cache;

import com.sankuai.xm.im.message.bean.ImageMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The picture messages a chat screen hands to the picture preview, kept under the chat screen's id. */
public final class PreviewMessageCache {
    private static final PreviewMessageCache INSTANCE = new PreviewMessageCache();
    private final Map<String, List<ImageMessage>> messages = new HashMap<>();

    private PreviewMessageCache() {
    }

    public static PreviewMessageCache getInstance() {
        return INSTANCE;
    }

    /** The chat screen's pictures, or null when it has handed none. */
    public synchronized List<ImageMessage> getMessages(String chatActivityId) {
        return messages.get(chatActivityId);
    }
}
