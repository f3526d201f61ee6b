package com.meituan.android.mrn.common;

import android.content.Context;

/** The application context of the MRN container: the running application. */
public final class AppContextHolder {
    private AppContextHolder() {
    }

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
