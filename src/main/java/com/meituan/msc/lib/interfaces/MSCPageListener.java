package com.meituan.msc.lib.interfaces;

import android.os.IBinder;
import android.view.ViewGroup;

/**
 * MSC page lifecycle, told to every implementation the ServiceLoader finds (MSCListenerHub fans
 * each event out): a page starts, its view is attached, its first frame is ready, it becomes
 * visible, it is closed.
 */
public interface MSCPageListener {
    void onPageStart(String appId, IBinder binder);

    void onViewAttached(String appId, String pageName, ViewGroup viewGroup);

    void onPageReady(String appId, String pageId, IBinder binder);

    void onPageVisible(String appId, String pageId, IBinder binder);

    void onPageClosed(String appId, IBinder binder);
}
