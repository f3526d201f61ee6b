package com.sankuai.xm.chatkit.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's part of a message row whose content the chat kit doesn't draw itself: it gives the
 * row's config, makes and binds the content view, and handles taps on it. Some rows call the
 * second name of a method; each second name goes to the first.
 */
public interface ChatMsgViewAdapter {
    ChatMsgViewConfig getViewConfig(Object message, long id);

    View createContentView(Context context, ViewGroup parent, int style);

    void bindContentView(View contentView, int position, Object message);

    void onContentClick(View contentView, Object message);

    void onContentLongClick(View contentView, Object message);

    default ChatMsgViewConfig getConfig(Object message, long id) {
        return getViewConfig(message, id);
    }

    default View createView(Context context, ViewGroup parent, int style) {
        return createContentView(context, parent, style);
    }

    default void bindView(View contentView, int position, Object message) {
        bindContentView(contentView, position, message);
    }

    default void onItemClick(View contentView, Object message) {
        onContentClick(contentView, message);
    }

    default void onItemLongClick(View contentView, Object message) {
        onContentLongClick(contentView, message);
    }
}
