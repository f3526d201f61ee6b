/*
 * Defines the contract that maps a URL to the Fragment used as page content, where null means the
 * URL is not supported. Two nested interfaces let a page accept an ActionCallback and report
 * whether it can be dismissed.
 */
package com.dianping.live.draggingmodal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * 创建content的抽象接口。
 */
public interface IPageContentGenerator {

    /**
     * 根据url创建对应的Fragment。如果不支持，返回null。
     *
     * @param context 上下文。
     * @param url     dragging view的跳转url。
     * @return 创建的Fragment。
     */
    Fragment createFragment(Context context, @NonNull String url);

    /**
     * 页面的监听器接口。
     */
    interface PageContentListener {
        /**
         * 添加ActionCallback回调。
         */
        void setActionListener(ActionCallback callback);

        boolean isDismissible();
    }

    /**
     * Action回调。
     */
    interface ActionCallback {
        void onTriggered();
    }
}
