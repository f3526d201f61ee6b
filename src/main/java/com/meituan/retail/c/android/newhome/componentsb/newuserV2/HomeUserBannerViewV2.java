/*
 * Shows a full-width banner carousel. It pairs an auto-scrolling pager with a page indicator and a
 * page-scroll listener that blends per-banner background colors and reports them as hex strings to
 * a registered BgColorListener. bind passes the home model's banner list to a reused
 * BannerAdapter, picks single-banner or carousel mode, and then tells the atmosphere presenter the
 * component is ready. Applying an atmosphere picture detaches the color listener and sets
 * atmosphereShown, so plain color updates are ignored until the next bind clears it. Auto-scroll
 * is started and stopped by bind, hideBanner, onPause and by whether the view overlaps the scroll
 * container's visible area.
 */
package com.meituan.retail.c.android.newhome.componentsb.newuserV2;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.valritor.widget.view.NovaConstraintLayout;
import com.meituan.android.paladin.MtPaladin;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger;
import com.meituan.retail.c.android.newhome.base.ComponentView;
import com.meituan.retail.c.android.newhome.components.atmosphere.AtmosphereView;
import com.meituan.retail.c.android.newhome.components.banner.BannerAdapter;
import com.meituan.retail.c.android.newhome.componentsb.atomsphere.AtmospherePresenter2;
import com.meituan.retail.c.android.newhome.componentsb.headmanager.HeadManager;
import com.meituan.retail.c.android.newhome.componentsb.headmanager.HeadManagerListener;
import com.meituan.retail.c.android.newhome.model.AtmosphereData;
import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;
import com.meituan.retail.c.android.newhome.model.HomeModel;
import com.meituan.retail.c.android.newhome.widget.AutoScrollViewPager.AutoScrollViewPager;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;
import com.meituan.retail.c.android.utils.Styles;
import com.meituan.retail.c.android.utils.AbTestUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

@LogComponent(clazz = "HomeUserBannerView", module = "Home")
public class HomeUserBannerViewV2 extends NovaConstraintLayout implements ComponentView<HomeModel>, AtmosphereView,
        HeadManagerListener, ScrollableLinearLayout.ScrollListener {

    /**
     * Receives the blended background color as pages move. It is called only in carousel mode (two
     * or more banners), because only then does bind attach the page listener.
     */
    public interface BgColorListener {
        void onBgColorChanged(String hexColor);
    }

    /**
     * When a replacement implementation is registered here, each method's PatchProxy check hands
     * the call to it and returns early, skipping the body that follows.
     */
    public static ChangeQuickRedirect quickRedirect;

    static {
        MtPaladin.register("642b60439c39cbaf8a51232ea54f5359");
    }

    private Logger log;
    private AutoScrollViewPager viewPager;
    private PagerIndicator indicator;
    private BannerAdapter adapter;
    /**
     * Holds one parsed color per banner, in banner order. updateBgColors fills it, and the page
     * listener reads it with indices taken modulo its size.
     */
    private List<Integer> bgColors;
    private HomeUserBannerViewV2.BgColorListener bgColorListener;
    /**
     * Set by applyAtmosphere and cleared by bind. While it is true, setBgGround leaves the
     * atmosphere background in place.
     */
    private boolean atmosphereShown;
    /**
     * Told by bind that banner data is ready. When it is null, no notification is sent.
     */
    private AtmospherePresenter2 atmospherePresenter;

    /**
     * Chains through the two-argument constructor to the three-argument one, where all setup
     * happens.
     */
    public HomeUserBannerViewV2(Context context) {
        this(context, null);
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "381449965f4dfe9ae260864d478754d9", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "381449965f4dfe9ae260864d478754d9");
            return;
        }
    }

    public HomeUserBannerViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Object[] args = {context, attrs};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "3045bafe5ebff2984a8d09593a8e3535", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "3045bafe5ebff2984a8d09593a8e3535");
            return;
        }
    }

    public HomeUserBannerViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Object[] args = {context, attrs, defStyle};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "3b2d537f59d684eebac7c98952c18755", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "3b2d537f59d684eebac7c98952c18755");
            return;
        }
        log = Logger.Companion.getLogger(HomeUserBannerViewV2.class);
        // Built before initView but attached only by bind when there are at least two banners.
        // bind calls updateBgColors before attaching it, so bgColors is filled whenever
        // onPageScrolled reads it.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            public static ChangeQuickRedirect quickRedirect;

            @NonNull
            private final ArgbEvaluator evaluator = new ArgbEvaluator();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Object[] args = {position, positionOffset, positionOffsetPixels};
                if (PatchProxy.isSupport(args, this, quickRedirect, false, "2480f473ee2f92aa839bde97ab235165", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(args, this, quickRedirect, false, "2480f473ee2f92aa839bde97ab235165");
                    return;
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Without a listener there is nowhere to send the color, so the blend is skipped.
                if (bgColorListener == null) return;
                // The adapter maps the pager position to a banner index, and getArgbColor wraps
                // that index again modulo the color count.
                int argbColor = getArgbColor(adapter.getRealPosition(position), positionOffset);
                String hexColor = AbTestUtils.toHexColor(argbColor);
                bgColorListener.onBgColorChanged(hexColor);
            }

            // blends the colors of the current and the next page by the scroll offset
            private Integer getArgbColor(int position, float positionOffset) {
                Object[] args = {position, positionOffset};
                if (PatchProxy.isSupport(args, this, quickRedirect, false, "29b7c1ec6deb4aa26108e0a5756d7ba0", 4611686018427387904L)) {
                    return (Integer) PatchProxy.accessDispatch(args, this, quickRedirect, false, "29b7c1ec6deb4aa26108e0a5756d7ba0");
                }
                int size = bgColors.size();
                // With three colors, position 2 and offset 0.25 blend color 2 with color 0
                // (wrapping back to the first banner), a quarter of the way toward color 0.
                int positionColor = bgColors.get(position % size);
                int nextPositionColor = bgColors.get((position + 1) % size);
                return (Integer) evaluator.evaluate(positionOffset, positionColor, nextPositionColor);
            }
        };
        initView(context);
    }

    // logs the height of the view pager after each layout
    public static void logLayoutChange(final HomeUserBannerViewV2 centerView, final View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Object[] args = {centerView, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom};
        if (PatchProxy.isSupport(args, null, quickRedirect, true, "79ef4e4a547a3e51000020d5800e3711", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, null, quickRedirect, true, "79ef4e4a547a3e51000020d5800e3711");
            return;
        }
        // Height comes from the new bounds; for example, top 0 and bottom 645 logs
        // "viewpager:645".
        int height = bottom - top;
        centerView.log.debug("viewpager:" + height, new Object[0]);
    }

    /**
     * Assigned in the three-argument constructor. bind and applyAtmosphere remove it before
     * deciding whether to add it back, so it is never registered twice.
     */
    @NonNull
    private ViewPager.SimpleOnPageChangeListener pageChangeListener;

    private void initView(Context context) {
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "95da9570433ea03c21bbc8c52c1d9826", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "95da9570433ea03c21bbc8c52c1d9826");
            return;
        }
        // Inflation must come first, because setupBannerSize looks up the indicator and pager by
        // id among the inflated children.
        inflate(context, MtPaladin.resolveLayout(R.layout.maicai_home_new_fragment_item_user_banner_v2), this);
        setupBannerSize(context);
    }

    private int getBannerHeight(int width) {
        Object[] args = {width};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "7a56817436e11b3a0aa412401479bd77", 4611686018427387904L)) {
            return (Integer) PatchProxy.accessDispatch(args, this, quickRedirect, false, "7a56817436e11b3a0aa412401479bd77");
        }
        // The width is scaled to a 750:398 ratio and the status bar height is added. For example,
        // width 1080 gives 573.12; with a 72 px status bar that is 645.12, truncated to 645.
        return (int) (width * 398f / 750f + DensityUtils.getStatusBarHeight(getContext()));
    }

    private void setupBannerSize(Context context) {
        Object[] args = {context};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "ea1ea0755e3bf78020565fb96f93274a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "ea1ea0755e3bf78020565fb96f93274a");
            return;
        }
        indicator = (PagerIndicator) findViewById(R.id.pi_home_banner_indicator);
        viewPager = (AutoScrollViewPager) findViewById(R.id.vp_home_banner);
        // Keeps up to five pages on each side of the current one alive, so nearby banners are not
        // rebuilt while scrolling.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                logLayoutChange(this, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        // The cast requires the pager's parent in the inflated layout to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager spans the full screen width, and its height follows from that width through
        // getBannerHeight.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = getBannerHeight(layoutParams.width);
        viewPager.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(HomeModel hModel) {
        Object[] args = {hModel};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "51547d6966871cf61d8602c815f9e1ea", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "51547d6966871cf61d8602c815f9e1ea");
            return;
        }
        // Clears the atmosphere flag so that background color updates apply again after a rebind.
        atmosphereShown = false;
        // Removing first means repeated binds never stack the listener, and single-banner data
        // leaves it detached.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        List<BannerVOList> bannerList = hModel.bannerVOList;
        // A null or empty list hides the view and stops scrolling. It also returns before
        // notifyAtmospherePresenter, so the presenter is not told.
        if (CollectionUtils.isEmptyCollection(bannerList)) {
            hideBanner();
            return;
        }
        showBanner();
        // The adapter is created on the first bind and reused afterwards with fresh data.
        if (adapter == null) {
            adapter = new BannerAdapter(bannerList);
            viewPager.setAdapter(adapter);
        } else {
            adapter.setData(bannerList);
        }
        int size = bannerList.size();
        // A single banner needs no indicator, no color blending and no auto-scroll.
        if (size == 1) {
            indicator.setVisibility(GONE);
            stopAutoScroll();
        } else {
            // Colors are rebuilt before the listener is attached, so the listener never reads
            // colors from an earlier banner list.
            updateBgColors(bannerList);
            viewPager.addOnPageChangeListener(pageChangeListener);
            indicator.setVisibility(VISIBLE);
            indicator.bind(viewPager, size);
            // Maps the pager's current item onto an indicator slot; for example, item 7 with 3
            // banners selects slot 1.
            indicator.setSelect(viewPager.getCurrentItem() % size);
            startAutoScroll();
        }
        // Reached only with a non-empty list, after the banner mode has been set up.
        notifyAtmospherePresenter();
    }

    private void notifyAtmospherePresenter() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "bcffb7ce28daafb47adf92b4c2c6f6d7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "bcffb7ce28daafb47adf92b4c2c6f6d7");
            return;
        }
        if (atmospherePresenter != null) {
            atmospherePresenter.notifyComponentReady("USER_BANNER_KEY");
        }
    }

    private void updateBgColors(@NonNull List<BannerVOList> banners) {
        Object[] args = {banners};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "05a29fbd257c9a7ac7c4d9c91fd7c033", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "05a29fbd257c9a7ac7c4d9c91fd7c033");
            return;
        }

        int size = banners.size();
        // The list is reused across binds and cleared, so its size always matches the latest
        // banner list.
        if (bgColors == null) {
            bgColors = new ArrayList<>(size);
        } else {
            bgColors.clear();
        }

        for (int i = 0; i < size; i++) {
            String bgColor = banners.get(i).getBgColor();
            // Each banner's color string is parsed with HeadManager's default banner color passed
            // as the fallback.
            bgColors.add(Styles.parseColor(bgColor, HeadManager.getDefaultBannerColor()));
        }
    }

    /**
     * Holds a single listener: a new call replaces the previous one, and null turns color reports
     * off.
     */
    public void setOnBgColorChangedListener(HomeUserBannerViewV2.BgColorListener bgColorListener) {
        this.bgColorListener = bgColorListener;
    }

    public void startAutoScroll() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "9a2974b012e527779aa1c2ea64b04510", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "9a2974b012e527779aa1c2ea64b04510");
            return;
        }
        viewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "090e74a64ca1f45831994c6676a6cc05", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "090e74a64ca1f45831994c6676a6cc05");
            return;
        }
        viewPager.stopAutoScroll();
    }

    @Override
    public void onPause() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "eebcb824311b63853afbf29f88d872bb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "eebcb824311b63853afbf29f88d872bb");
            return;
        }
        // Only stops scrolling. It restarts through bind, startAutoScroll or onScrolled.
        stopAutoScroll();
    }

    @Override
    public void release() {
    }

    @Override
    public void hideBanner() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "fedc60f521c9b301f8cdc0d313c964b5", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "fedc60f521c9b301f8cdc0d313c964b5");
            return;
        }
        // Hiding also stops scrolling, so a hidden carousel does not keep advancing.
        setVisibility(GONE);
        stopAutoScroll();
    }

    @Override
    public void showBanner() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "350f4f8c464364a184d8a543d142b6c7", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "350f4f8c464364a184d8a543d142b6c7");
            return;
        }
        // Does not restart scrolling; bind decides that from the banner count.
        setVisibility(VISIBLE);
    }

    @Override
    public void onScrolled(ScrollableLinearLayout scrollableLinearLayout, int i) {
        Object[] args = {scrollableLinearLayout, i};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "e16be20bc0cf2eab5fd143e9bf26a57a", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "e16be20bc0cf2eab5fd143e9bf26a57a");
            return;
        }
        //添加用于判断是否在可视区域
        Rect hit = new Rect();
        getHitRect(hit);

        //计算整个可视区域，通过window大小知道子item是否在可视区域内
        Rect showRect = new Rect(scrollableLinearLayout.getScrollX(),
                scrollableLinearLayout.getScrollY(),
                scrollableLinearLayout.getScrollX() + scrollableLinearLayout.getWidth(),
                scrollableLinearLayout.getScrollY() + scrollableLinearLayout.getHeight());
        // getHitRect gives this view's bounds in its parent's coordinates, and these are compared
        // with the scroll container's visible window. Any overlap starts auto-scroll; edges that
        // only touch do not count.
        if (Rect.intersects(showRect, hit)) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void setAtmospherePresenter(AtmospherePresenter2 presenter) {
        atmospherePresenter = presenter;
    }

    /**
     * Returns true even when no bitmap was downloaded for the key. In that case the background is
     * unchanged, but the color listener is still removed and the flag is still set.
     */
    @Override
    public boolean applyAtmosphere(@NonNull AtmosphereData data) {
        Object[] args = {data};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "bdb75d0b408acadc659ad0c3dfaf9c2c", 4611686018427387904L)) {
            return (Boolean) PatchProxy.accessDispatch(args, this, quickRedirect, false, "bdb75d0b408acadc659ad0c3dfaf9c2c");
        }
        viewPager.removeOnPageChangeListener(pageChangeListener);
        atmosphereShown = true;
        String key = data.getBannerBgPic();
        Bitmap bitmap = data.getDownloadedAtmospherePics().get(key);
        if (bitmap != null) {
            setBackground(new BitmapDrawable(getResources(), bitmap));
        }
        return true;
    }

    @Override
    public void setBgGround(String color) {
        Object[] args = {color};
        if (PatchProxy.isSupport(args, this, quickRedirect, false, "9b372ca996fd2573798f303159028f8e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(args, this, quickRedirect, false, "9b372ca996fd2573798f303159028f8e");
            return;
        }
        // While an atmosphere picture is shown, plain color backgrounds are ignored.
        if (atmosphereShown) return;
        setBackgroundColor(Styles.parseColor(color, HeadManager.getDefaultBackgroundColor()));
    }
}
