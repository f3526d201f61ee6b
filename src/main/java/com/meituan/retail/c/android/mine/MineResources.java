package com.meituan.retail.c.android.mine;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (id, layout) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class MineResources {

    private MineResources() {
    }

    public static final class Id {
        private Id() {
        }

        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int root = R.id.root;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title_toolbar = R.id.tv_title_toolbar;
    }

    public static final class Layout {
        private Layout() {
        }

        public static final int activity_retail_base = R.layout.activity_retail_base;
        public static final int include_net_request_failed = R.layout.include_net_request_failed;
        public static final int view_loading = R.layout.view_loading;
        public static final int view_status_empty = R.layout.view_status_empty;
    }
}
