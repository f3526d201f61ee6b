/*
 * Launch task that initializes BabelLog with the application context and a fresh
 * BabelInfoProvider. It is named retail_v_babel, is ordered against retail_v_horn, reports itself
 * as an anchor and has priority 10. Each method that is not a constant first asks PatchProxy
 * whether a redirect applies; if one does, it returns the result of accessDispatch instead of
 * running its own body.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.List;

public final class BabelTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final boolean isAnchors() {
        return true;
    }

    @Override
    public final String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10154635)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10154635);
        }
        return "retail_v_babel";
    }

    @Override
    public final List<String> getBeforeTaskNames() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2773076)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2773076);
        }
        // Arrays.asList yields a fixed-size one-element list, so adding to it throws
        // UnsupportedOperationException.
        return Arrays.asList(new String[]{"retail_v_horn"});
    }

    @Override
    public final void init(@NonNull Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 6741096)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 6741096);
            return;
        }
        // Passes getApplicationContext rather than the Application itself, and builds a new
        // provider on every init call.
        com.meituan.android.common.babel.BabelLog.init(application.getApplicationContext(), new BabelInfoProvider());
    }

    @Override
    public final int getPriority() {
        return 10;
    }
}
