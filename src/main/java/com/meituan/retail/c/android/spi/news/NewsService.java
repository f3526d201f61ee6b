package com.meituan.retail.c.android.spi.news;

/**
 * The unread-message count of the message centre, as a provided service: listeners hear each
 * change; refresh asks the provider to count again.
 */
public interface NewsService {
    void registerListener(MessageCountListener listener);

    void unregisterListener(MessageCountListener listener);

    void register(NewsListener listener);

    void unregister(NewsListener listener);

    void refresh();

    void requestUnreadCount();
}
