/*
 * Shows one image banner in the middle of the home page and follows the HomeComponent calls bind,
 * show and hide. Construction runs through the three-argument constructor, which inflates the
 * layout and caches its PaintView. bind then loads the banner picture into that view, reports an
 * exposure, and installs a click handler that reports the click and opens the banner's target URL.
 * Each method with a body first asks PatchProxy whether a replacement is registered for its
 * signature; if one is, the arguments go to that replacement instead.
 */
package com.meituan.retail.c.android.newhome.components.middlebanner;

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
import com.meituan.retail.c.android.newhome.model.HomeBannerModel;
import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 首页中部的广告图
 */
public class HomeMiddleBannerView extends NovaFrameLayout implements HomeComponent<HomeBannerModel> {

    /**
     * Static hook passed to every PatchProxy call in this class, so all instances share one value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Delegates to the two-argument constructor, so the layout is already inflated when the patch
     * check below runs; a registered replacement runs in addition to that setup, not instead of
     * it.
     */
    public HomeMiddleBannerView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "6ea39b2df1c97e42e4c5f3daa8e0e8b9", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "6ea39b2df1c97e42e4c5f3daa8e0e8b9", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Passes 0 as defStyleAttr, which in Android means no default style attribute, then runs the
     * same patch check after the chained constructor has finished.
     */
    public HomeMiddleBannerView(Context context,
                               @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "b542dff4ab967b524372629d048a4448", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "b542dff4ab967b524372629d048a4448", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * The only constructor that calls super and initView. When a replacement is registered,
     * initView is skipped, and bannerImage stays null unless the replacement sets it.
     */
    public HomeMiddleBannerView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "2c4e73debb109a3a843cad8686489733", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "2c4e73debb109a3a843cad8686489733", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            initView();
        }
    }

    /**
     * Set once by findViews and read by bind, so bind relies on construction having completed
     * normally.
     */
    private PaintView bannerImage;

    @Override
    public void release() {
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7b5870d8c6bda1c7fdd2d22ae6aadaf8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7b5870d8c6bda1c7fdd2d22ae6aadaf8", new Class[0], Void.TYPE);
            // Stops the original body from running after the replacement has handled the call.
            return;
        }
        // Passing this as the root attaches the inflated children directly to this view. This must
        // happen before findViews, because findViewById searches only existing children.
        inflate(getContext(), NewHomeResources.layout.home_fragment_item_middle_banner, this);
        findViews();
    }

    private void findViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "01d732373d6482fe567cd5d2c0ebe534", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "01d732373d6482fe567cd5d2c0ebe534", new Class[0], Void.TYPE);
        } else {
            // The cast assumes the layout has a PaintView under this id. Another view type throws
            // ClassCastException, and a missing id leaves the field null.
            bannerImage = (PaintView) findViewById(NewHomeResources.id.img_new_user);
        }
    }

    @Override
    public void bind(HomeBannerModel model) {
        if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, "797b84e53c86f2ec111a3d7ac10782fc", 4611686018427387904L, new Class[]{HomeBannerModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, "797b84e53c86f2ec111a3d7ac10782fc", new Class[]{HomeBannerModel.class}, Void.TYPE);
        } else {
            // Neither model nor bannerItem is null-checked, so both must be non-null.
            BannerVOList bannerItem = model.bannerItem;
            ImageLoader.display(new ImageOptions.ImageOptionsBuilder(bannerImage, bannerItem.getPic()).placeholder(0).build());
            // Each bind replaces the previous listener. The lambda captures this call's
            // bannerItem, so a click always uses the most recently bound banner.
            bannerImage.setOnClickListener(v -> onBannerClick(bannerItem, v));
            // The exposure call passes this view together with the id, while the click path passes
            // only the id.
            ExposureTracker.track(this, bannerItem.getId());
        }
    }

    private void onBannerClick(final BannerVOList bannerItem, final View view) {
        if (PatchProxy.isSupport(new Object[]{bannerItem, view}, this, changeQuickRedirect, false, "29cd170f2d004c94c2dd5743b6f9cdb4", 4611686018427387904L, new Class[]{BannerVOList.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bannerItem, view}, this, changeQuickRedirect, false, "29cd170f2d004c94c2dd5743b6f9cdb4", new Class[]{BannerVOList.class, View.class}, Void.TYPE);
        } else {
            // The click is reported before routing, so it is recorded even if UrlRouter.open then
            // throws.
            ExposureTracker.track(bannerItem.getId());
            UrlRouter.open(getContext(), bannerItem.getTargetUrl());
        }
    }

    /**
     * Left empty: the content changes only when bind is called again.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "57e8c046f0f981b323947fc6debea228", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "57e8c046f0f981b323947fc6debea228", new Class[0], Void.TYPE);
        } else {
            // GONE hides the banner and also removes it from layout, so neighbouring home-page
            // items close the gap. show reverses this with VISIBLE.
            setVisibility(GONE);
        }
    }

    @Override
    public void show() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "efca2e431de0778936139afb670e702e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "efca2e431de0778936139afb670e702e", new Class[0], Void.TYPE);
        } else {
            setVisibility(VISIBLE);
        }
    }

}
