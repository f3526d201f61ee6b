/*
 * Groups R values under short nested holders: Id for view ids, Layout2 for layouts and Str for
 * strings. Each constant is copied from the R field of the same name. The holders only store ints,
 * and nothing here looks up or inflates a resource.
 */
package com.meituan.retail.c.android.mine;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (id, layout, string) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class MineResourceIds {

    /**
     * The outer class and each holder have private constructors, so they are used only through
     * their static fields.
     */
    private MineResourceIds() {
    }

    public static final class Id {
        private Id() {
        }

        /**
         * Holds the same R value as MineResources.Id.btn_net_request_retry, so both names find the
         * same view.
         */
        public static final int btn_net_request_retry = R.id.btn_net_request_retry;
        public static final int ll_about_us = R.id.ll_about_us;
        public static final int ll_log_off = R.id.ll_log_off;
        public static final int ll_log_out = R.id.ll_log_out;
        public static final int rl_news_bell = R.id.rl_news_bell;
        public static final int rv_mine_news = R.id.rv_mine_news;
        public static final int sfl_common = R.id.sfl_common;
        public static final int tv_bell_close = R.id.tv_bell_close;
        public static final int tv_bell_open = R.id.tv_bell_open;
        public static final int tv_call_phone = R.id.tv_call_phone;
        public static final int tv_call_phone_confirm = R.id.tv_call_phone_confirm;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_cancel_call_phone = R.id.tv_cancel_call_phone;
        public static final int tv_new_version_name = R.id.tv_new_version_name;
    }

    public static final class Layout2 {
        private Layout2() {
        }

        /**
         * Layout2 holds layouts with the mine_ prefix plus view_loading, and its view_loading
         * equals MineResources.Layout.view_loading.
         */
        public static final int mine_activity_news = R.layout.mine_activity_news;
        public static final int mine_activity_setting = R.layout.mine_activity_setting;
        public static final int mine_dialog_log_off_call_phone = R.layout.mine_dialog_log_off_call_phone;
        public static final int mine_dialog_user_logoff = R.layout.mine_dialog_user_logoff;
        public static final int mine_include_net_request_failed = R.layout.mine_include_net_request_failed;
        public static final int mine_view_common_recycleview = R.layout.mine_view_common_recycleview;
        public static final int mine_view_status_empty = R.layout.mine_view_status_empty;
        public static final int view_loading = R.layout.view_loading;
    }

    public static final class Str {
        private Str() {
        }

        /**
         * Str values are string resource ids, ints to pass to getString or setText, not the text
         * itself.
         */
        public static final int mine_logout_cancel = R.string.mine_logout_cancel;
        public static final int mine_logout_msg = R.string.mine_logout_msg;
        public static final int mine_logout_ok = R.string.mine_logout_ok;
        public static final int mine_news_title = R.string.mine_news_title;
        public static final int mine_setting = R.string.mine_setting;
        public static final int phone_permission_denied_msg = R.string.phone_permission_denied_msg;
        public static final int setting_current_version_name = R.string.setting_current_version_name;
    }
}
