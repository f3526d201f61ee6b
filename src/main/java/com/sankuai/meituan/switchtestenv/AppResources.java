/*
 * Copies the app's R layout, id and menu constants into package-private nested classes. The switch
 * screens read them from AppResources instead of from the app's R class directly.
 */
package com.sankuai.meituan.switchtestenv;

import com.meituan.retail.v.android.R;

/** The switch screens' resources, as the app's resource table numbers them. */
final class AppResources {
    private AppResources() {
    }

    static final class layout {
        /**
         * Each value is R's own, read when this nested class is initialized, so a renamed resource
         * must be renamed here too.
         */
        static final int dev_onekeyswitch_edit_url_layout = R.layout.dev_onekeyswitch_edit_url_layout;
        static final int devmode_testenvurl = R.layout.devmode_testenvurl;
        static final int listitem_devmode_testenv = R.layout.listitem_devmode_testenv;
        static final int listitem_devmode_testenvurl = R.layout.listitem_devmode_testenvurl;
    }

    static final class id {
        static final int editurl = R.id.editurl;
        static final int list = R.id.list;
        static final int name = R.id.name;
        static final int envswitch = R.id.envswitch;
        static final int refresh = R.id.refresh;
        static final int scan = R.id.scan;
        static final int custom = R.id.custom;
        static final int modulename = R.id.modulename;
        /**
         * Name and URL views come in pairs for http and https, one set for the test environment
         * and one for production.
         */
        static final int env_http_name = R.id.env_http_name;
        static final int env_http_url = R.id.env_http_url;
        static final int env_https_name = R.id.env_https_name;
        static final int env_https_url = R.id.env_https_url;
        static final int prod_http_name = R.id.prod_http_name;
        static final int prod_http_url = R.id.prod_http_url;
        static final int prod_https_name = R.id.prod_https_name;
        static final int prod_https_url = R.id.prod_https_url;
    }

    static final class menu {
        /**
         * The menu of the environment list screen's refresh action.
         */
        static final int devmode_testenv_refresh = R.menu.devmode_testenv_refresh;
    }
}
