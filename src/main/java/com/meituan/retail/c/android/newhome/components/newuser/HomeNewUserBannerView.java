/*
 * Shows the home page's new-user promotion image and follows the HomeComponent lifecycle of bind,
 * show and hide. The layout is inflated once during construction, and the PaintView inside it is
 * cached. Each bind loads the area's picture and reports an exposure tagged with the area id, the
 * current POI id and the target URL. It also installs a click handler that reports the same fields
 * and then opens that URL. Each method with a body first checks PatchProxy and forwards its
 * arguments to a registered replacement when one exists.
 */
package com.meituan.retail.c.android.newhome.components.newuser;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dianping.widget.view.NovaFrameLayout;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.statistics.ExposureTracker;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.apimodel.NewUserArea;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 首页新人广告图
 */
public class HomeNewUserBannerView extends NovaFrameLayout implements HomeComponent<NewUserArea> {

    /**
     * Static hook shared by all instances and passed to every PatchProxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The chained constructors have already inflated the layout before this patch check runs, so a
     * replacement adds to that setup rather than replacing it.
     */
    public HomeNewUserBannerView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "b0ae715186a0aadf3d26efb39a87f31d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "b0ae715186a0aadf3d26efb39a87f31d", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public HomeNewUserBannerView(Context context,
                                 @Nullable AttributeSet attrs) {
        // Uses 0 for defStyleAttr, so no default style attribute is applied.
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7b70d6030482d86c25c3ea84fad2a9b4", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "7b70d6030482d86c25c3ea84fad2a9b4", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * The only path to super and initView. A registered replacement skips initView, so bannerImage
     * is then set only if the replacement sets it.
     */
    public HomeNewUserBannerView(Context context, @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "1f838e6319432231cf7a7201aa4adda7", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "1f838e6319432231cf7a7201aa4adda7", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            initView();
        }
    }

    /**
     * Filled by findViews during construction and used by bind; it is never reassigned afterwards.
     */
    private PaintView bannerImage;

    @Override
    public void release() {
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e42f0b76a3af1b1ff5bd378a7907c277", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e42f0b76a3af1b1ff5bd378a7907c277", new Class[0], Void.TYPE);
            // Returns so that the layout is not inflated in addition to the replacement's work.
            return;
        }
        // Attaches the new-user layout as children of this view; this must come before findViews.
        inflate(getContext(), NewHomeResources.layout.home_fragment_item_new_user, this);
        findViews();
    }

    private void findViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "836c97f8e232538e4e9d18dffbc1d3b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "836c97f8e232538e4e9d18dffbc1d3b0", new Class[0], Void.TYPE);
        } else {
            // Assumes the layout has a PaintView with this id. A wrong type throws
            // ClassCastException, and a missing id leaves the field null.
            bannerImage = (PaintView) findViewById(NewHomeResources.id.img_new_user);
        }
    }

    @Override
    public void bind(NewUserArea model) {
        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, "e9b3f378769f26acf8bcd6288d6f99bc", 4611686018427387904L, new Class[]{NewUserArea.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, "e9b3f378769f26acf8bcd6288d6f99bc", new Class[]{NewUserArea.class}, Void.TYPE);
        } else {
            // model must be non-null because its picture URL is read without a check.
            ImageLoader.display(new ImageOptions.ImageOptionsBuilder(bannerImage, model.getPic()).placeholder(0).build());
            // Rebinding replaces the old listener, and the lambda captures this model, so a click
            // reflects the last bind.
            bannerImage.setOnClickListener(v -> onAreaClick(model, v));
            // PoiManager.getCurrent() is dereferenced directly, so a current POI must exist
            // whenever bind runs.
            ExposureTracker.track(this, model.getId(), 0, PoiManager.getCurrent().getPoiId(), model.getTargetUrl());
        }
    }

    private void onAreaClick(final NewUserArea model, final View view) {
        if (PatchProxy.isSupport(new Object[]{model, view}, this, changeQuickRedirect, false, "c4bb4a887a5a6c229f57d8dbe377cde2", 4611686018427387904L, new Class[]{NewUserArea.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{model, view}, this, changeQuickRedirect, false, "c4bb4a887a5a6c229f57d8dbe377cde2", new Class[]{NewUserArea.class, View.class}, Void.TYPE);
        } else {
            // Reports the click with the same fields used for the exposure in bind, but without
            // the view. The POI id is read again at click time, so it reflects the POI current
            // then, not at bind time.
            ExposureTracker.track(model.getId(), 0, PoiManager.getCurrent().getPoiId(), model.getTargetUrl());
            // Routing comes after the tracking call, so the click is recorded even if opening the
            // URL fails.
            UrlRouter.open(getContext(), model.getTargetUrl());
        }
    }

    /**
     * Intentionally empty: the view changes only when bind is called.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "73047f885094b902360e3cbdce4a2886", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "73047f885094b902360e3cbdce4a2886", new Class[0], Void.TYPE);
        } else {
            // GONE frees the banner's layout space, unlike INVISIBLE. show restores it with
            // VISIBLE.
            setVisibility(GONE);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9fbc0fc765b08adaca5672e0cfb270c7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9fbc0fc765b08adaca5672e0cfb270c7", new Class[0], Void.TYPE);
        } else {
            setVisibility(VISIBLE);
        }
    }

}
