/*
 * Starts Paladin through PaladinStarter with the application, after the "retail_v_horn" and
 * "retail_v_babel" tasks it declares as dependencies.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.paladin.PaladinStarter;
import com.meituan.retail.android.aurora.MainAuroraTask;

import java.util.Arrays;
import java.util.List;

public final class PaladinTask extends MainAuroraTask {

    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_paladin";
    }

    @NonNull
    @Override
    public final List<String> getDependencies() {
        // Arrays.asList returns a fixed-size list, so callers cannot add dependencies to it.
        return Arrays.asList("retail_v_horn", "retail_v_babel");
    }

    @Override
    public final void init(Application application) {
        PaladinStarter.init(application);
    }
}
