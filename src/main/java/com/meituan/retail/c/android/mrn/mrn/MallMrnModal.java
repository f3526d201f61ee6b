/*
 * Modal variant of the MRN page that reads mrn_entry and mrn_component from the intent extras
 * instead of a URI. onDestroy uses the entry to decide whether to finish the newest trace. The
 * class supplies its own error and empty layouts, plus a static helper that applies opening
 * animations to an activity. It registers no bundle config, and it disables automatic page views
 * before super.onCreate.
 */
package com.meituan.retail.c.android.mrn.mrn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.retail.c.android.base.utils.RestoreHelper;
import com.meituan.retail.c.android.init.AppInitializer;
import com.meituan.retail.c.android.mrn.router.MrnRouter;
import com.meituan.retail.c.android.report.trace.Trace;
import com.meituan.retail.c.android.report.trace.TraceManager;
import com.meituan.retail.common.mrn.ui.RetailMrnModal;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MallMrnModal extends RetailMrnModal {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the mrn_entry extra, and stays null when the intent or its extras are absent.
     */
    public String mMrnEntry;

    public String mComponentName;

    /**
     * Uses the same rule as the activity: only trace entries finish the latest trace. An exception
     * or an empty deque leaves trace null, so nothing happens.
     */
    private void finishTrace() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnModal.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1233580)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1233580);
        } else if (!MrnRouter.isTraceEntry(this.mMrnEntry)) {
        } else {
            Trace trace = null;
            try {
                trace = TraceManager.getInstance().getTraces().peekLast();
            } catch (Exception unused) {
            }
            if (trace != null) {
                trace.finish();
            }
        }
    }

    /**
     * Acts only when RetailMrnModal.getMode(bundle) is 0. It then looks up the animation pair for
     * the bundle's position and applies first as the enter animation and second as the exit
     * animation. The cast requires context to be an Activity.
     */
    public static void applyOpenTransition(Context context, Bundle bundle) {
        Object[] objArr = {context, bundle};
        ChangeQuickRedirect changeQuickRedirect = MallMrnModal.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 3932093)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 3932093);
        } else if (RetailMrnModal.getMode(bundle) == 0) {
            Pair transition = RetailMrnModal.getTransitionAnimations(RetailMrnModal.getPosition(bundle));
            ((Activity) context).overridePendingTransition(((Integer) transition.first).intValue(), ((Integer) transition.second).intValue());
        }
    }

    @Override
    public int getErrorLayoutId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnModal.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 16371574)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 16371574)).intValue();
        }
        // Supplies the maicai error layout in place of the superclass default.
        return R.layout.maicai_mrn_error_layout;
    }

    @Override
    public int getEmptyLayoutId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnModal.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12536425)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12536425)).intValue();
        }
        // Supplies the maicai empty layout in place of the superclass default.
        return R.layout.maicai_mrn_empty_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        Object[] objArr = {bundle};
        ChangeQuickRedirect changeQuickRedirect = MallMrnModal.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12847186)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12847186);
            return;
        }
        // Initialisation and disabling automatic page views both happen before super.onCreate, the
        // reverse of the activity's order.
        AppInitializer.ensureInit(this);
        Statistics.disableAutoPVPD(AppUtil.generatePageInfoKey(this));
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Missing keys leave the fields null.
                this.mMrnEntry = extras.getString("mrn_entry");
                this.mComponentName = extras.getString("mrn_component");
            }
        }
        // Recreated from a saved state
        if (bundle != null) {
            // On recreation, the pair is recorded and the modal may finish. Unlike the activity,
            // execution carries on after finish() and RestoreHelper.reset is not called here.
            RestoreHelper.record("MallMrnModal", this.mMrnEntry + "_" + this.mComponentName);
            if (RestoreHelper.shouldFinish(this)) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MallMrnModal.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3688541)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3688541);
            return;
        }
        // The trace is finished before the superclass teardown.
        finishTrace();
        super.onDestroy();
    }
}
