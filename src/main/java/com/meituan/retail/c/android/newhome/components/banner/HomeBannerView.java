/*
 * Banner carousel: a frame holding an auto-scrolling pager and a page indicator. resizeToScreen
 * sizes it to the full screen width at a 750:420 ratio. bind swaps in the banner list from the
 * contract data and decides visibility and auto-scroll. onScroll is fed by the enclosing
 * scrollable layout and starts or stops auto-scroll as the banner enters or leaves the viewport.
 * bannerVOList is shared state: bind replaces it and onScroll reads its size. Each constructor
 * creates the logger before init inflates the layout and finds the child views, so the views exist
 * before any other method runs.
 */
package com.meituan.retail.c.android.newhome.components.banner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.widget.view.NovaFrameLayout;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.retail.android.common.log.Logger;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.home.HomeComponent;
import com.meituan.retail.c.android.newhome.model.OrderStatusContract;
import com.meituan.retail.c.android.newhome.model.apimodel.BannerVOList;
import com.meituan.retail.c.android.newhome.widget.AutoScrollViewPager.AutoScrollViewPager;
import com.meituan.retail.c.android.newhome.widget.PagerIndicator;
import com.meituan.retail.c.android.newhome.widget.ScrollableLinearLayout;
import com.meituan.retail.client.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@LogComponent(module = "Home", clazz = "HomeBannerView")
public class HomeBannerView extends NovaFrameLayout implements HomeComponent<OrderStatusContract>,
        ScrollableLinearLayout.OnScrollListener {

    private Context context;
    private AutoScrollViewPager viewPager;
    private PagerIndicator pagerIndicator;
    private List<BannerVOList> bannerVOList;
    private BannerAdapter bannerAdapter;
    private Logger logger;

    public HomeBannerView(Context context) {
        super(context);
        logger = Logger.Factory.create(HomeBannerView.class);
        init(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger = Logger.Factory.create(HomeBannerView.class);
        init(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logger = Logger.Factory.create(HomeBannerView.class);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        inflate(this.context, NewHomeResources.layout.home_fragment_item_banner, this);
        initViews();
    }

    private void initViews() {

        pagerIndicator = findViewById(NewHomeResources.id.pi_home_banner_indicator);
        bannerVOList = new ArrayList<>();
        viewPager = findViewById(NewHomeResources.id.vp_home_banner);
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void resizeToScreen() {

        // Height follows width at 420/750; e.g. a width of 1080 px gives 1080*420/750 = 604.8,
        // truncated to 604 px.
        int displayWidth = DensityUtils.getScreenWidth(getContext());
        int displayHeight = (int) ((float) displayWidth * 420f / 750f);
        FrameLayout.LayoutParams lpSubscribe = new FrameLayout.LayoutParams(displayWidth, displayHeight);
        logger.log("banner width:" + displayWidth + ",height:" + displayHeight, new Object[0]);
        this.setLayoutParams(lpSubscribe);
    }

    @Override
    public void bind(OrderStatusContract data) {

        // An empty list hides the view and stops auto-scroll, returning before the adapter is
        // touched, so the adapter keeps its previous banners.
        if (CollectionUtils.isEmptyCollection(data.bannerVOList)) {
            hide();
            return;
        } else {
            show();
        }
        bannerVOList = data.bannerVOList;
        // The adapter is created and attached only on the first non-empty bind; later binds hand
        // the new list to that same adapter instead of setting a new one on the pager.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerAdapter(bannerVOList);
            viewPager.setAdapter(bannerAdapter);
        } else {
            bannerAdapter.setBannerList(data.bannerVOList);
        }
        // With one banner there is nothing to page through, so the indicator is hidden and
        // auto-scroll stopped; onScroll's size check keeps scrolling from restarting it.
        if (bannerVOList.size() == 1) {
            pagerIndicator.setVisibility(View.GONE);
            stopAutoScroll();
        } else {
            pagerIndicator.setVisibility(View.VISIBLE);
            pagerIndicator.bindPager(viewPager, bannerVOList.size());
            // The modulo maps the pager position onto a dot index in 0..size-1; e.g. position 7
            // with 3 banners selects dot 1.
            pagerIndicator.setSelect(viewPager.getCurrentItem() % bannerVOList.size());
            startAutoScroll();
        }
    }

    public void startAutoScroll() {
        viewPager.startAutoScroll();
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    @Override
    public void pauseScroll() {
        stopAutoScroll();
    }

    @Override
    public void hide() {

        // Stopping auto-scroll keeps a gone banner from paging; show does not restart it, which is
        // left to bind or onScroll.
        setVisibility(View.GONE);
        stopAutoScroll();
    }

    @Override
    public void show() {

        setVisibility(View.VISIBLE);
    }

    @Override
    public void onScroll(ScrollableLinearLayout scrollableLayout, int currentY) {

        // Viewport in the layout's content coordinates, built from its scroll offset plus its own
        // width and height, then tested against the banner's hit rectangle.
        int curY = scrollableLayout.getScrollY();
        int curX = scrollableLayout.getScrollX();
        int screenHeight = scrollableLayout.getHeight();
        int screenWidth = scrollableLayout.getWidth();
        Rect screenRect = new Rect(curX, curY, curX + screenWidth, curY + screenHeight);
        Rect bannerRect = new Rect();
        getHitRect(bannerRect);
        // Auto scroll only while the banner is inside the visible area
        if (Rect.intersects(screenRect, bannerRect) && getVisibility() == View.VISIBLE
                && bannerVOList.size() > 1) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }
}
