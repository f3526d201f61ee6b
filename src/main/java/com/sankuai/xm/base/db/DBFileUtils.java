package com.sankuai.xm.base.db;

import android.content.Context;

/** Where the IM SDK's database files lie. */
public final class DBFileUtils {
    private DBFileUtils() {
    }

    /** The file of the named database in the app's database folder. */
    public static String getDatabasePath(Context context, String name) {
        return context.getDatabasePath(name).getAbsolutePath();
    }
}
