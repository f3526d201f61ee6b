package com.meituan.retail.c.android.res;

import com.meituan.retail.v.android.R;

/**
 * Names of the app's resources (id) that the code reads through this class, grouped
 * the way its callers name them. Each constant is the app R value of the same name.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class HostResourceIds {
        private HostResourceIds() {
        }

        public static final int fragment_host = R.id.fragment_host;
    }
}
