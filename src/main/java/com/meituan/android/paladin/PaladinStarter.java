package com.meituan.android.paladin;

import android.app.Application;

/**
 * Start-up entry of {@link Paladin}, run by the paladin launch task.
 */
public final class PaladinStarter {

    private PaladinStarter() {
    }

    public static void init(Application application) {
        Paladin.init(application);
    }
}
