/*
 * Shows a free-gift view built from a PromotionAddonItem passed in the launching intent, and
 * reports how long it stays on screen. onCreate reads the item and prepares the view without
 * attaching it. onResume records startTime, then attaches and shows the view the first time.
 * onPause turns the elapsed time into whole seconds and reports it under "viewtime". finish
 * reports a close event. Both onCreate and finish pass 0, 0 to overridePendingTransition, so the
 * window switch has no animation.
 */
package com.meituan.retail.c.android.category.components.addon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.meituan.retail.c.android.category.model.PromotionAddonItem;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class FreeGiftActivity extends BaseActivity {
    /**
     * Static hook read by every PatchProxy.isSupport check in this class; when a check reports a
     * patch, accessDispatch runs instead and the body after it is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set on every resume and read in onPause, so each report covers one resume-to-pause span; it
     * stays zero until the first resume.
     */
    private long startTime;
    public FreeGiftView freeGiftView;

    public FreeGiftActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "0b5d8af18d1d139655d505229fcf6d07", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "0b5d8af18d1d139655d505229fcf6d07", new Class[0], Void.TYPE);
        } else {
            startTime = 0L;
        }
    }

    @NonNull
    @Override
    public String getCid() {
        // cid
        return "c_oly38vn5";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "4f9ac5475579366f3a718c8d413ccc8d", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "4f9ac5475579366f3a718c8d413ccc8d", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // Precondition: the intent must carry a Serializable PromotionAddonItem under
            // "FREE_GIFT_DATA"; getExtras() returns null when the intent has no extras at all, and
            // the next line would then throw.
            Bundle data = this.getIntent().getExtras();
            PromotionAddonItem giftData = (PromotionAddonItem) data.getSerializable("FREE_GIFT_DATA");
            // The item is handed to both the constructor and bindData, and prepare runs last; the
            // view is only attached later, in onResume.
            freeGiftView = new FreeGiftView(this, giftData);
            freeGiftView.bindData(giftData);
            freeGiftView.prepare();
            overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a50c747053cacfdeab6095eff29897b3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a50c747053cacfdeab6095eff29897b3", new Class[0], Void.TYPE);
        } else {
            super.onResume();
            this.startTime = System.currentTimeMillis();
            // A later resume finds the view already in the content frame, so this guard stops a
            // second addView, which Android rejects with IllegalStateException for a child that
            // already has a parent.
            if (freeGiftView.getParent() == null) {
                ((ViewGroup) this.findViewById(android.R.id.content)).addView(freeGiftView);
                freeGiftView.show();
            }

        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "c9801af999cd5fb0fd3e0afba600fc77", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "c9801af999cd5fb0fd3e0afba600fc77", new Class[0], Void.TYPE);
        } else {
            super.onPause();
            Map val = new HashMap();
            // Integer division truncates toward zero: 2999 ms elapsed gives 2, and anything under
            // 1000 ms gives 0.
            long dur = (System.currentTimeMillis() - this.startTime) / 1000L;
            Logger.log("FreeGiftActivity", "time dur : " + dur, new Object[0]);
            val.put("viewtime", dur);
            ReportUtils.reportEventWithValues("b_hie9o9a0", val);
        }

    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5da84a713826c0e49852316e9b8935d2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5da84a713826c0e49852316e9b8935d2", new Class[0], Void.TYPE);
        } else {
            super.finish();
            ReportUtils.reportEvent("b_a9qcfd4b");
            // Called after super.finish so the closing transition also runs without animation.
            overridePendingTransition(0, 0);
        }
    }
}
