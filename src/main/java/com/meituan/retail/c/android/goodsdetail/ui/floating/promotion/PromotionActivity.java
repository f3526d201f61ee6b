/*
 * Hosts a PromotionPresenter for one sku id and poi id pair, drawn over this window's own content.
 * launch packs the two ids into the intent, and onCreate reads them back, builds the presenter and
 * shows it at once with the enter animation turned off. The back key runs the default handling and
 * then dismisses the presenter. Creation and destruction are reported to GoodsDetailTracker.
 */
package com.meituan.retail.c.android.goodsdetail.ui.floating.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.meituan.retail.c.android.goodsdetail.tracker.GoodsDetailTracker;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 优惠更多界面
 */
public class PromotionActivity extends BaseActivity {

    /**
     * When PatchProxy reports a replacement through this field, each method below dispatches to it
     * and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PromotionPresenter promotionPresenter;

    public PromotionActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c6d3bea72e429a3f9983cf907fa0820f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c6d3bea72e429a3f9983cf907fa0820f", new Class[0], Void.TYPE);
        }
    }

    /**
     * Stores both ids in a nested Bundle under "bundle_key", which onCreate reads. It also copies
     * them as flat extras, so code that reads plain long extras finds them too. The intent is
     * started through UrlRouter rather than context.startActivity.
     */
    public static void launch(final Context context, final long skuId, final long poiId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(skuId), new Long(poiId)}, null, changeQuickRedirect, true, "b91c943c02a8565327ac1eca7af76db1", 4611686018427387904L, new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(skuId), new Long(poiId)}, null, changeQuickRedirect, true, "b91c943c02a8565327ac1eca7af76db1", new Class[]{Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, PromotionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("sku_id", skuId);
        bundle.putLong("poi_id", poiId);
        intent.putExtra("bundle_key", bundle);
        intent.putExtras(bundle);
        UrlRouter.startActivity(context, intent);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "829b74f419a89d03a572d7ce448c88f4", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "829b74f419a89d03a572d7ce448c88f4", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Requires the nested bundle written by launch. If the activity is started without it,
        // getBundleExtra returns null and this line throws. Keys missing inside the bundle read as
        // 0.
        long skuId = getIntent().getBundleExtra("bundle_key").getLong("sku_id");
        long poiId = getIntent().getBundleExtra("bundle_key").getLong("poi_id");
        // The presenter takes poiId before skuId, the reverse of launch's order. It is attached to
        // android.R.id.content, the root of this window's content.
        promotionPresenter = new PromotionPresenter((ViewGroup) findViewById(android.R.id.content), this, poiId, skuId);
        promotionPresenter.show();
        GoodsDetailTracker.onPageCreate();
        //屏蔽pageIn自带的动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8ecd2f1b2ab7571811bc77c1bab0ef24", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8ecd2f1b2ab7571811bc77c1bab0ef24", new Class[0], Void.TYPE);
            return;
        }
        // The default back handling runs before the presenter is dismissed.
        super.onBackPressed();
        promotionPresenter.dismiss();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d21438da45f0c73098316c003235c36d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d21438da45f0c73098316c003235c36d", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        GoodsDetailTracker.onPageDestroy();
    }

    @NonNull
    @Override
    public String getPageId() {
        return "c_zx3dzen";
    }
}
