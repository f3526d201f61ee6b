package com.meituan.android.paladin;

import android.app.Application;

/**
 * Start-up entry of {@link Paladin}, run by the paladin launch task.
 */
public final class b_2 {

    private b_2() {
    }

    public static void a(Application application) {
        Paladin.init(application);
    }
}
