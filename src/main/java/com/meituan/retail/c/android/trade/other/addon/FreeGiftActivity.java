/*
 * Shows a free-gift overlay for one PromotionAddonItem in its own Activity and reports how long it
 * stays on screen. start packs the item into the intent, onCreate reads it back and builds a
 * FreeGiftView, and onResume attaches that view to the content root and shows it. onPause reports
 * the seconds since the last resume, and finish reports a close event. Before running its own
 * body, each method asks PatchProxy whether a patch handles the call; if so, it dispatches there
 * and returns.
 */
package com.meituan.retail.c.android.trade.other.addon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.meituan.retail.c.android.report.ReportUtil;
import com.meituan.retail.c.android.trade.bean.PromotionAddonItem;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.utils.LogUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public class FreeGiftActivity extends BaseActivity {
    /**
     * Passed to every PatchProxy.isSupport check. When a check returns true, the call goes to
     * accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Key that start writes the item under and onCreate reads it from, so both sides must use this
     * same constant.
     */
    private static final String EXTRA_FREE_GIFT_DATA = "FREE_GIFT_DATA";
    public FreeGiftView giftView;
    /**
     * Wall-clock milliseconds of the latest onResume, which onPause subtracts from the current
     * time.
     */
    private long resumeTime;

    public FreeGiftActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "cacd357546421246e1924899b7685f0b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "cacd357546421246e1924899b7685f0b", new Class[0], Void.TYPE);
        } else {
            this.resumeTime = 0L;
        }
    }

    public static void start(Context context, PromotionAddonItem promotionAddonItem) {
        if (PatchProxy.isSupport(new Object[]{context, promotionAddonItem}, null, patchRedirect, true, "e39a8ebe9ac102a1882e0347afe507af", 4611686018427387904L, new Class[]{Context.class, PromotionAddonItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, promotionAddonItem}, null, patchRedirect, true, "e39a8ebe9ac102a1882e0347afe507af", new Class[]{Context.class, PromotionAddonItem.class}, Void.TYPE);
            return;
        }
        // The item goes in as a Serializable extra, so the activity gets its own copy of the data
        // rather than a shared reference.
        Intent intent = new Intent(context, FreeGiftActivity.class);
        if (!(context instanceof Activity)) {
            // starting from a non-Activity context needs a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_FREE_GIFT_DATA, promotionAddonItem);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "880ddd4241b07a772361e136fb73dc0a", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "880ddd4241b07a772361e136fb73dc0a", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Relies on the intent having been built by start; the extras bundle must carry the item
        // under EXTRA_FREE_GIFT_DATA.
        PromotionAddonItem promotionAddonItem = (PromotionAddonItem) getIntent().getExtras().getSerializable(EXTRA_FREE_GIFT_DATA);
        this.giftView = new FreeGiftView(this, promotionAddonItem);
        this.giftView.setData(promotionAddonItem);
        this.giftView.prepare();
        // Zero for both animations makes the activity appear without a window transition, leaving
        // the gift view's own show() as the only visible entrance.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ac179ffa756c0555b8df82d96d2f2b00", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ac179ffa756c0555b8df82d96d2f2b00", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        this.resumeTime = System.currentTimeMillis();
        // The parent check adds and shows the view only on the first resume. Later resumes, such
        // as returning from another screen, just reset resumeTime.
        if (this.giftView.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(this.giftView);
            this.giftView.show();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "64d5f7c1e6a5a252a38e658106dc32d2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "64d5f7c1e6a5a252a38e658106dc32d2", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        Map<String, Object> params = new HashMap<>();
        // Integer division truncates to whole seconds, so 2500 ms reports 2. Each resume-to-pause
        // span is reported on its own.
        long viewTime = (System.currentTimeMillis() - this.resumeTime) / 1000;
        LogUtil.log("FreeGiftActivity", "time dur : " + viewTime, new Object[0]);
        params.put("viewtime", Long.valueOf(viewTime));
        ReportUtil.reportWithParams("b_hie9o9a0", params);
    }

    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "a7d389a42b942afc7d0c173919d05fbc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "a7d389a42b942afc7d0c173919d05fbc", new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        // The close event is reported after super.finish. Passing zero for both animations again
        // drops the exit transition.
        ReportUtil.report("b_a9qcfd4b");
        overridePendingTransition(0, 0);
    }

    @Override
    @NonNull
    public String getPageId() {
        return "c_oly38vn5";
    }
}
