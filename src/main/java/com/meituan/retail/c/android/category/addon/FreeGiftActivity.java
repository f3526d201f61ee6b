/*
 * Shows a free-gift view for one promotion item as a page of its own and reports how long it
 * stayed visible. start packs the item into the intent, onCreate reads it back and builds and
 * prepares the view, and onResume attaches the view to the content root and shows it. Each
 * onResume stamps viewStartTime and the next onPause reports the elapsed seconds, while finish
 * reports a close event. Both entry and exit skip the window animation.
 */
package com.meituan.retail.c.android.category.addon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.meituan.retail.c.android.category.model.PromotionAddonItem;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class FreeGiftActivity extends BaseActivity {
    /**
     * Passed to every PatchProxy.isSupport check in this class; when a check succeeds,
     * accessDispatch runs instead and the method body after it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Extras key shared by start, which writes the item, and onCreate, which reads it back.
     */
    private static final String freeGiftDataKey = "FREE_GIFT_DATA";
    /**
     * Wall-clock millis of the latest onResume; onPause subtracts it, so each report covers only
     * the most recent visible stretch.
     */
    private long viewStartTime;
    public FreeGiftView giftView;

    public FreeGiftActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "99f9a286a8f5b08bb5ff8acb2e4f8e43", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "99f9a286a8f5b08bb5ff8acb2e4f8e43", new Class[0], Void.TYPE);
        } else {
            viewStartTime = 0L;
        }
    }

    public static void start(Context context, PromotionAddonItem promotionAddonItem) {
        if (PatchProxy.isSupport(new Object[]{context, promotionAddonItem}, null, changeQuickRedirect, true, "44c10284eda116641f6957416c80a4ca", 4611686018427387904L, new Class[]{Context.class, PromotionAddonItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, promotionAddonItem}, null, changeQuickRedirect, true, "44c10284eda116641f6957416c80a4ca", new Class[]{Context.class, PromotionAddonItem.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, FreeGiftActivity.class);
        if (!(context instanceof Activity)) {
            // Android needs NEW_TASK to start an activity from a non-Activity context such as an
            // application context; with an Activity context the page opens in the caller's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        // The item travels as a Serializable, so PromotionAddonItem must stay serializable for
        // this hand-off to work.
        bundle.putSerializable(FreeGiftActivity.freeGiftDataKey, promotionAddonItem);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "c4e974542aad1bf6cdfc23a62ffa580b", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "c4e974542aad1bf6cdfc23a62ffa580b", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Expects the extras written by start; the same deserialized item goes to the view's
        // constructor and to setData.
        PromotionAddonItem freeGiftData = (PromotionAddonItem) getIntent().getExtras().getSerializable(freeGiftDataKey);
        giftView = new FreeGiftView(this, freeGiftData);
        giftView.setData(freeGiftData);
        // The view is prepared here but is only added to the hierarchy in onResume.
        giftView.prepare();
        // Zero for both animations turns off the default window transition on entry.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "51edf225f604abb5aed240ab48c9d91c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "51edf225f604abb5aed240ab48c9d91c", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        viewStartTime = System.currentTimeMillis();
        // The gift view is attached to the content root only once
        if (giftView.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(giftView);
            // Because the view is attached here rather than in onCreate, show runs once the
            // activity is resumed; later resumes find a parent and only restart the timer.
            giftView.show();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8fe8a2e9c267a6cab228752b1c2b5d28", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8fe8a2e9c267a6cab228752b1c2b5d28", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        Map<String, Object> params = new HashMap<>();
        // Integer division truncates to whole seconds: 2999 ms visible reports 2, and anything
        // under one second reports 0.
        long timeDur = (System.currentTimeMillis() - viewStartTime) / 1000;
        LogUtils.log("FreeGiftActivity", "time dur : " + timeDur);
        params.put("viewtime", timeDur);
        Analytics.reportWithParams("b_hie9o9a0", params);
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4cb76109befbe44edb2f5fc83b760202", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4cb76109befbe44edb2f5fc83b760202", new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        Analytics.report("b_a9qcfd4b");
        // overridePendingTransition has to follow finish directly to replace the exit animation,
        // here with none.
        overridePendingTransition(0, 0);
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_oly38vn5";
    }
}
