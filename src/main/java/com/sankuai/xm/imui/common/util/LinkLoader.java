package com.sankuai.xm.imui.common.util;

import android.app.Activity;

/**
 * The IM UI link screen's loader: the page title fetch of com.sankuai.xm.ui.util.LinkLoader,
 * reported as loading, the title, or a failure.
 */
public class LinkLoader {
    public interface LoadListener {
        void showLoading();

        void showLink(String title);

        void showLoadFailed();
    }

    private final com.sankuai.xm.ui.util.LinkLoader loader;

    public LinkLoader(Activity activity) {
        loader = new com.sankuai.xm.ui.util.LinkLoader(activity);
    }

    public void load(String url, final LoadListener listener) {
        loader.load(url, new com.sankuai.xm.ui.util.LinkLoader.EntranceListener() {
            @Override
            public void onLoadStart() {
                listener.showLoading();
            }

            @Override
            public void onLoadSuccess(String title) {
                listener.showLink(title);
            }

            @Override
            public void onLoadFail() {
                listener.showLoadFailed();
            }
        });
    }
}
