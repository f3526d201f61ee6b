/*
 * Launch task named retail_v_wallet_async that sets up the payment configuration and is ordered
 * against retail_v_wallet through getBeforeTaskNames. As in the other tasks, each method first
 * defers to PatchProxy when a redirect applies.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.List;

public final class WalletAsyncTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void init(@NonNull Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 2443371)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 2443371);
            return;
        }
        // The steps run in this order: the Picasso flag is set to false before init, and downgrade
        // data is fetched only after init returns.
        MTPayConfig.setInitPicasso(false);
        MTPayConfig.init(application);
        MTPayConfig.fetchDowngradeData();
    }

    @Override
    public final String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 963049)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 963049);
        }
        return "retail_v_wallet_async";
    }

    @Override
    public final List<String> getBeforeTaskNames() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15490237)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15490237);
        }
        // Returns a fixed-size one-element list, so callers cannot add to it.
        return Arrays.asList(new String[]{"retail_v_wallet"});
    }
}
