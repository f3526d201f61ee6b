/*
 * Shows one coupon's details on a screen of its own, with buttons that lead to stores or to a use
 * page. start() puts the coupon id and the coupon-user id into the intent. onCreate then binds the
 * views, reads those ids and calls loadData. loadData sets page state 0 and sends the coupon
 * request with CouponToUseCallback attached. The callback fills the private views through the
 * static accessors and moves the page state, and onDestroy cancels and drops any request still
 * held.
 */
package com.meituan.retail.c.android.trade.other.coupon.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.network.task.NetworkTask;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.ResponseMeta;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.CouponService;
import com.meituan.retail.c.android.trade.api.TradeServiceFactory;
import com.meituan.retail.c.android.trade.model.CouponInfo;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CouponToUseActivity extends RetailBaseActivity {
    // Robust hotfix redirect; each PatchProxy check below hands the call to a loaded patch
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView titleView;
    private TextView subtitleView;
    private TextView checkStoreView;
    private PaintView imageView;
    private TextView goToUseView;
    /**
     * Kept so that onDestroy can cancel it. It is null before the first request and after destroy.
     */
    private NetworkTask<ApiResponse<CouponInfo, ResponseMeta>> couponRequest;
    /**
     * Both ids come from the intent extras and fall back to 0 when a key is missing. They stay at
     * their default 0 when there are no extras at all.
     */
    private long couponId;
    private long couponUserId;

    public CouponToUseActivity() {
        // The constructor can also be redirected by a patch. With no patch it does nothing beyond
        // the implicit super call.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4492dbcdcba179b44910c18a508d25f5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4492dbcdcba179b44910c18a508d25f5", new Class[0], Void.TYPE);
        }
    }

    // Accessors used by CouponToUseCallback
    public static TextView getTitleView(CouponToUseActivity activity) {
        // The callback is a separate class, so it reaches these private views only through these
        // static accessors. They return null if bindViews has not run yet.
        return activity.titleView;
    }

    public static void setPageStateOnEmpty(CouponToUseActivity activity, int state) {
        // The three page-state wrappers all pass the int straight through. The state comes only
        // from the callback's argument: 2 for a null coupon, 1 after binding, 3 on a network
        // error.
        activity.setPageState(state);
    }

    public static TextView getSubtitleView(CouponToUseActivity activity) {
        return activity.subtitleView;
    }

    public static void setPageStateOnSuccess(CouponToUseActivity activity, int state) {
        activity.setPageState(state);
    }

    public static PaintView getImageView(CouponToUseActivity activity) {
        return activity.imageView;
    }

    public static void setPageStateOnError(CouponToUseActivity activity, int state) {
        activity.setPageState(state);
    }

    public static TextView getCheckStoreView(CouponToUseActivity activity) {
        return activity.checkStoreView;
    }

    public static TextView getGoToUseView(CouponToUseActivity activity) {
        return activity.goToUseView;
    }

    public static void start(@NonNull Context context, long couponId, long couponUserId) {
        if (PatchProxy.isSupport(new Object[]{context, new Long(couponId), new Long(couponUserId)}, null, changeQuickRedirect, true,
                "eb31a1068bffde911532ff555158627b", 4611686018427387904L, new Class[]{android.content.Context.class, Long.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Long(couponId), new Long(couponUserId)}, null, changeQuickRedirect, true, "eb31a1068bffde911532ff555158627b", new Class[]{android.content.Context.class, Long.TYPE, Long.TYPE}, Void.TYPE);
        } else {
            Intent intent = new Intent(context, CouponToUseActivity.class);
            // These keys must match the ones readIntentExtras reads, or both ids quietly fall back
            // to 0.
            intent.putExtra("extra_coupon_id", couponId);
            intent.putExtra("extra_coupon_user_id", couponUserId);
            // Android throws at startActivity when a non-activity context, such as an application
            // context, starts an activity without FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void setupTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, "968c4c23cd833697a5e16b738097afe8", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, "968c4c23cd833697a5e16b738097afe8", new Class[]{TitleBar.class}, Void.TYPE);
        } else {
            super.setupTitleBar(titleBar);
            titleBar.setTitle(getString(R.string.trade_coupon_to_use))
                    .setBackVisible(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "273a65ac03cbb631dc252891e3192195", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "273a65ac03cbb631dc252891e3192195", new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            // Order matters here. The views must exist before a response can be bound, and the ids
            // must be read before requestCoupon sends them.
            bindViews();
            // With no extras this sets state 3, but loadData still runs next. It resets the state
            // to 0 and requests with both ids at 0.
            readIntentExtras();
            loadData();
        }
    }

    @Override
    public void setupWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8e65d54dc61f381bba1cfb6bdce3fde8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8e65d54dc61f381bba1cfb6bdce3fde8", new Class[0], Void.TYPE);
        } else {
            super.setupWindow();
        }
    }

    @Override
    public View createContentView() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "38e206f42b538a9d8c6ade564590ef58", 4611686018427387904L, new Class[0], View.class) ? (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "38e206f42b538a9d8c6ade564590ef58", new Class[0], View.class) : View.inflate(this, R.layout.trade_activity_coupon_to_use, null);
    }

    @Override
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4950034de4527d7800620f870f4101db", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4950034de4527d7800620f870f4101db", new Class[0], Void.TYPE);
        } else {
            // State 0 is set before every request, so a repeated loadData call starts again from
            // the same state.
            setPageState(0);
            requestCoupon();
        }
    }


    private void bindViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "4a791183a5108d1f22cf136ad5809f99", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "4a791183a5108d1f22cf136ad5809f99", new Class[0], Void.TYPE);
        } else {
            // Each id must exist in the layout inflated by createContentView, or that field stays
            // null and the callback fails when it touches it.
            titleView = (TextView) findViewById(R.id.tv_title);
            subtitleView = (TextView) findViewById(R.id.tv_subtitle);
            checkStoreView = (TextView) findViewById(R.id.tv_checkStore);
            imageView = (PaintView) findViewById(R.id.iv_image);
            goToUseView = (TextView) findViewById(R.id.go_to_use);
        }
    }

    private void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f0cb0814797456ff2c80396871325f43", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f0cb0814797456ff2c80396871325f43", new Class[0], Void.TYPE);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                setPageState(3);
            } else {
                couponId = bundle.getLong("extra_coupon_id", 0);
                couponUserId = bundle.getLong("extra_coupon_user_id", 0);
            }
        }
    }

    private void requestCoupon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "97154ad6b2a2c75e5de81cbd1200593e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "97154ad6b2a2c75e5de81cbd1200593e", new Class[0], Void.TYPE);
        } else {
            // Each call replaces the held task with a new one. The callback gets this activity so
            // that it can update the views when the answer arrives.
            couponRequest = TradeServiceFactory.getInstance().create(CouponService.class)
                    .getCouponToUse(couponId, couponUserId)
                    .setCallback(new CouponToUseCallback(this));
            // Results come back later through the callback's onResponse or onError, not as a
            // return value here.
            couponRequest.execute();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "70aa486cd96f8aff35ef986c53d163b5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "70aa486cd96f8aff35ef986c53d163b5", new Class[0], Void.TYPE);
        } else {
            // Cancelling and nulling before super.onDestroy releases the task and, through it, the
            // callback that holds this activity. The null check covers a screen destroyed before
            // any request was sent.
            if (couponRequest != null) {
                couponRequest.cancel();
                couponRequest = null;
            }
            super.onDestroy();
        }
    }

    @NonNull
    @Override
    public String getPageName() {
        return "c_p2txtxvr";
    }
}
