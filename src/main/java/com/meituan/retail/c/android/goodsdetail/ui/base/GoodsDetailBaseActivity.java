/*
 * Base activity for goods-detail screens that wraps each subclass layout in a shared frame. The
 * frame has a title bar, a status layout that switches among loading, error, empty and content
 * views, a footer slot and a ViewStub for a floating layer that is inflated on demand.
 * setContentView sends the subclass layout through buildContentView, which uses the inflater
 * created in onCreate, so onCreate must run before setContentView. Subclasses shape the frame by
 * overriding the resource getters, which are read once while the frame is built. They then switch
 * state through the show methods, which change the title bar's visibility along with the status
 * layout.
 */
package com.meituan.retail.c.android.goodsdetail.ui.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meituan.retail.c.android.goodsdetail.R2;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Implements both status-layout listener interfaces so buildContentView can register the activity
 * itself; both callbacks are empty here and do nothing unless a subclass overrides them.
 */
public class GoodsDetailBaseActivity extends BaseActivity implements OnStatusActionListener, OnRetryListener {
    /**
     * Static hook that each PatchProxy guard in this class passes to isSupport to decide whether
     * the method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created in onCreate and null until then, so calling setContentView(int) earlier fails inside
     * buildContentView.
     */
    public LayoutInflater inflater;
    /**
     * Holds the inflated base layout once buildContentView has run; it is public, so code outside
     * the class can reach the whole frame.
     */
    public RelativeLayout rootLayout;
    /**
     * These three views are looked up in buildContentView and stay null until setContentView(int)
     * runs; the show methods and updateFooter dereference them.
     */
    private StatusFrameLayout statusLayout;
    private FrameLayout footerLayout;
    private View titleBar;

    public GoodsDetailBaseActivity() {
        // When PatchProxy.isSupport reports support, the call goes to accessDispatch instead; the
        // same guard recurs in the methods below, and when it is taken the method's own body is
        // skipped.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bad53347cdac5b2438724e9f7a447ab9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bad53347cdac5b2438724e9f7a447ab9", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "5c7797bbbe4e0c96735019dc1ced0861", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "5c7797bbbe4e0c96735019dc1ced0861", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The inflater is created only after super.onCreate, and setContentView, which reaches
        // buildContentView, relies on it being set.
        super.onCreate(savedInstanceState);
        this.inflater = LayoutInflater.from(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "fee3b29271c1c981dc97c598d69cac69", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "fee3b29271c1c981dc97c598d69cac69", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // The subclass layout is not installed directly; it becomes the content layout inside
            // the status layout of the frame built by buildContentView.
            super.setContentView(buildContentView(layoutResID));
        }
    }

    // Wraps the given layout in the shared base layout with title bar, status layout and footer.
    private View buildContentView(@LayoutRes int layoutResID) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "709874b9ec53896c2017dc32b4132d74", 4611686018427387904L, new Class[]{Integer.TYPE}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, "709874b9ec53896c2017dc32b4132d74", new Class[]{Integer.TYPE}, View.class);
        }
        // The base layout is inflated without a parent; setContentView then hands it to
        // super.setContentView as the window content.
        RelativeLayout contentView = (RelativeLayout) this.inflater.inflate(R2.Layout.goods_detail_activity_goods_detail_base_layout, null);
        this.rootLayout = contentView;
        this.titleBar = contentView.findViewById(R2.Id.bar_goods_detail_title);
        this.footerLayout = (FrameLayout) contentView.findViewById(R2.Id.layout_footer);
        int footerLayoutId = getFooterLayoutRes();
        // -1 is the no-footer value returned by the default getFooterLayoutRes. A subclass that
        // returns a real layout id gets exactly one child inflated into the footer slot.
        if (footerLayoutId != -1) {
            View footerView = this.inflater.inflate(footerLayoutId, null);
            this.footerLayout.addView(footerView);
        }
        this.statusLayout = (StatusFrameLayout) contentView.findViewById(R2.Id.view_status);
        // Every resource getter is read here once, so values a getter returns later are not picked
        // up. The content layout is the layoutResID given to setContentView, and the activity
        // registers itself as both retry listener and status-action listener.
        StatusLayoutConfig statusLayoutConfig = StatusLayoutConfig.newBuilder(this).loadingLayoutId(getLoadingLayoutRes()).contentLayoutId(layoutResID).errorLayoutId(getFailedLayoutRes()).tipsViewId(R2.Id.tv_tips).retryViewId(getRetryButtonId()).progressLayoutId(getProgressLayoutRes()).emptyViewId(getEmptyViewId()).retryListener((OnRetryListener) this).statusActionListener((OnStatusActionListener) this).build();
        this.statusLayout.setStatusLayoutConfig(statusLayoutConfig);
        // The stub is sized -1 by -1, which is MATCH_PARENT in both directions. It is given a
        // fixed id by which it can be looked up and inflated later.
        ViewStub stubService = new ViewStub(this, R2.Layout.goods_detail_view_service_desc_floating_layer);
        stubService.setId(R2.Id.goods_detail_view_stub_service_desc);
        contentView.addView(stubService, -1, -1);
        return contentView;
    }

    @LayoutRes
    public int getLoadingLayoutRes() {
        // Default loading layout; subclasses override this getter and its siblings to change what
        // buildContentView passes to the status layout.
        return R2.Layout.view_loading;
    }

    @LayoutRes
    public int getFailedLayoutRes() {
        return R2.Layout.include_net_request_failed;
    }

    @IdRes
    public int getRetryButtonId() {
        return R2.Id.btn_net_request_retry;
    }

    @IdRes
    public int getEmptyViewId() {
        // Returns -1 by default, and buildContentView passes it to emptyViewId unchanged.
        return -1;
    }

    public int getProgressLayoutRes() {
        // Unlike its siblings it has no @LayoutRes, yet it is passed to progressLayoutId; by
        // default it uses the same loading layout as getLoadingLayoutRes.
        return R2.Layout.view_loading;
    }

    @LayoutRes
    public int getFooterLayoutRes() {
        // -1 tells buildContentView to leave the footer slot empty.
        return -1;
    }

    @Override // com.meituan.retail.android.widget.statuslayout.OnRetryListener
    public void onRetry(View view) {
    }

    @Override // com.meituan.retail.android.widget.statuslayout.OnStatusActionListener
    public void onEmptyAction() {
    }

    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f737912f4e71ea608a1671124b928240", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f737912f4e71ea608a1671124b928240", new Class[0], Void.TYPE);
        } else {
            // Like every show method, this needs setContentView to have run first, because
            // statusLayout is only assigned there.
            this.statusLayout.showLoadingOnly();
        }
    }

    public void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "435d37ff41ae46dc555c9a4cc3c50c22", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "435d37ff41ae46dc555c9a4cc3c50c22", new Class[0], Void.TYPE);
        } else {
            // The empty state is shown through the status layout's custom view.
            this.statusLayout.showCustomView();
        }
    }

    public void showBlank() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b556a6c941b145e4bb348cd7c9c1a953", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b556a6c941b145e4bb348cd7c9c1a953", new Class[0], Void.TYPE);
            return;
        }
        // The title bar is hidden for the blank and error states and is made visible again only by
        // showContent; showLoading and showEmpty leave it as it is.
        this.titleBar.setVisibility(View.GONE);
        this.statusLayout.showNetworkError();
    }

    public void showError(@NonNull NetworkResponse response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "2a01042ee14d4b622eaebd32f6a84903", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "2a01042ee14d4b622eaebd32f6a84903", new Class[]{NetworkResponse.class}, Void.TYPE);
            return;
        }
        this.titleBar.setVisibility(View.GONE);
        this.statusLayout.showResponseError(response);
    }

    public void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0cc09e3e80efeb9530b40e0342ce46d7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0cc09e3e80efeb9530b40e0342ce46d7", new Class[0], Void.TYPE);
            return;
        }
        // Restores the title bar that showBlank or showError may have hidden.
        this.titleBar.setVisibility(View.VISIBLE);
        this.statusLayout.showContent();
    }

    /** Whether the page may be closed by a swipe from its edge; no swipe-back frame runs here, so only the page says it. */
    public boolean supportsSwipeBack() {
        return false;
    }

    /** What the content shows until a detail loads: an empty detail. */
    public GoodsDetail getContentDataSource() {
        // A new, empty GoodsDetail is built on each call, so no two callers share one instance.
        return new GoodsDetail();
    }

    /**
     * Ends the page's loading. The status layout hides its loading view as soon as it shows
     * another state (content or error), so nothing is left to end here.
     */
    public void finishLoading() {
    }

    public void updateFooter(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "fac2c2e47011d7d390aa89d94b78a760", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "fac2c2e47011d7d390aa89d94b78a760", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Clearing first removes any footer added from getFooterLayoutRes or an earlier call, so
        // the slot holds one child afterwards; v must not already have a parent, or addView
        // throws.
        this.footerLayout.removeAllViews();
        this.footerLayout.addView(v);
    }
}
