/*
 * Shows a goods detail page as one vertical list: a pull-to-refresh RecyclerView with pulling
 * turned off, whose MultiTypeAdapter draws each row through the binder registered for its model
 * class. init must run first. It builds the binders once and empties the list, then
 * onGoodsDetailLoaded fills the banner and spec rows, drops rows the goods lack and hands the list
 * over. Rows that arrive later through onEvent are placed by their position in the module
 * manager's index, so that index and the row list must stay in the same order. While scrolling,
 * the listener sends the manager events about the banner offset and the visible section, and shows
 * or hides the back-to-top button.
 */
package com.meituan.retail.c.android.ui.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.image.ImageLoader;
import com.meituan.retail.c.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.mine.utils.OnClickListenerWrapper;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.goods.GoodsDetailInvitationShareBean;
import com.meituan.retail.c.android.model.goods.GoodsDetailModule;
import com.meituan.retail.c.android.model.goods.GoodsPicasso;
import com.meituan.retail.c.android.model.goods.GoodsRecommendComponent;
import com.meituan.retail.c.android.model.goods.GoodsRecommendModule;
import com.meituan.retail.c.android.res.R;
import com.meituan.retail.c.android.ui.detail.banner.BannerItem2;
import com.meituan.retail.c.android.ui.detail.banner.BannerPresenter;
import com.meituan.retail.c.android.ui.detail.module.DetailModuleAdapter;
import com.meituan.retail.c.android.ui.detail.picasso.DescriptionAdapter;
import com.meituan.retail.c.android.ui.detail.recommend.ComponentAdapter;
import com.meituan.retail.c.android.ui.detail.recommend.RecommendCardAdapter;
import com.meituan.retail.c.android.ui.detail.service.ImageServiceAdapter;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.client.android.widget.PullToRefreshRecyclerView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class GoodsDetailContent extends RelativeLayout implements
        View.OnClickListener,
        DetailEvents.DetailEventListener {

    public static final String TAG = GoodsDetailContent.class.getSimpleName();
    private PullToRefreshRecyclerView pullToRefresh;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Kept as the concrete type because the scroll listener asks it directly whether a smooth
     * scroll is running and which positions are laid out.
     */
    private ScrollSpeedLinearLayoutManger layoutManager;

    /**
     * Set through setModuleManager; the scroll listener and onEvent both read its module index, so
     * it must be set before either runs.
     */
    private DetailModuleManager moduleManager;

    private SimpleDraweeView shareInvitationView;
    private View backToTopView;
    /**
     * Full screen height in pixels; the banner offset is divided by it to get the 0–1 ratio sent
     * with event type 13.
     */
    private int screenHeight;
    private ValueAnimator valueAnimator;

    /**
     * Height in pixels of the 46dp bar over the list; both isItemInView and scrollToPosition
     * measure against this line.
     */
    private int headerHeight = 0;

    private BannerPresenter bannerPresenter;
    private SpecEntranceHelper specEntranceHelper;
    private DetailModuleAdapter detailModuleAdapter;
    private RecommendCardAdapter recommendCardAdapter;
    private ImageServiceAdapter imageServiceAdapter;
    private ComponentAdapter componentAdapter;
    public DescriptionAdapter descriptionAdapter;
    /** The banner's binder; the page releases its pictures when it goes. */
    public BannerPresenter helper;

    /**
     * Master row list, one placeholder per row type in a fixed order. After onGoodsDetailLoaded
     * the adapter holds this same instance, so later replacements in onEvent change it in place.
     */
    private Items items = new Items();
    /**
     * One event object is reused for every dispatch, so events 7, 8 and 9 still carry the ratio
     * string written by the preceding type 13 dispatch.
     */
    private DetailEvents.DetailEvent detailEvent = new DetailEvents.DetailEvent();

    public GoodsDetailContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupSpecEntrance(String source) {
        // Needs setup to have run first, since specEntranceHelper is created there.
        specEntranceHelper.setupSpecEntrance(source);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        pullToRefresh = (PullToRefreshRecyclerView) findViewById(R.id.ptr_goods_detail_list);
        backToTopView = findViewById(R.id.iv_back_to_top);
        shareInvitationView = (SimpleDraweeView) findViewById(R.id.iv_go_share_invitation);
        // Read once at inflation, so it is fixed for the life of the view.
        screenHeight = DisplayUtils.getScreenHeight(getContext());
        headerHeight = DisplayUtils.dp2px(getContext(), 46.0F);
    }

    /**
     * Readies the list for a load of the page (the first, or one of another sku): set up on the
     * first call, then emptied back to its first items until the goods arrive. The loading view is
     * the page's own (loadingLayout), shown by the page over this list.
     */
    public void init(int loadingLayout) {
        if (adapter == null) {
            Context context = getContext();
            // Unwraps nested ContextWrappers until a FragmentActivity turns up. If none is found,
            // null reaches setup and BannerPresenter.
            while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            setup(context instanceof FragmentActivity ? (FragmentActivity) context : null);
        }
        // Restores all seven placeholders, undoing removals made by an earlier load.
        initItems();
        // A fresh empty list is shown until the goods arrive, so onEvent ignores model updates
        // until then.
        adapter.setItems(new Items());
        adapter.notifyDataSetChanged();
    }

    public void setup(FragmentActivity fragment) {
        // The wrapper receives this view as listener, so clicks end up in onClick below.
        backToTopView.setOnClickListener(new OnClickListenerWrapper(this));
        // Must run before the other init calls, because it creates the adapter they register
        // binders on.
        initRecyclerView();
        initBannerPresenter(fragment);
        initSpecEntranceHelper();
        initAdapters(fragment);
    }

    /**
     * 下拉刷新 和 上啦加载更多 不启用
     */
    private void initRecyclerView() {
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullToRefresh.getRefreshableView();

        adapter = new MultiTypeAdapter();
        recyclerView.setAdapter(adapter);


        layoutManager = new ScrollSpeedLinearLayoutManger(getContext());
        // Configures the scroll speed used when the list scrolls smoothly, as in onClick's
        // back-to-top.
        layoutManager.initScrollSpeed();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Row order here is banner 0, spec entrance 1, recommend component 2, picasso 3, detail
        // module 4, recommend module 5, image service 6. onEvent finds positions by module name,
        // so the manager's module index has to list the modules in this same order.
        initItems();
    }


    private void initItems() {
        BannerItem2 bannerItem = new BannerItem2();
        SpecEntranceHelper.SpecEntranceItem specEntranceItem = new SpecEntranceHelper.SpecEntranceItem();

        // Clearing first lets the method be called again without duplicating rows.
        items.clear();

        items.add(bannerItem);
        items.add(specEntranceItem);

        GoodsRecommendComponent component = new GoodsRecommendComponent();
        items.add(component);

        GoodsPicasso goodsPicasso = new GoodsPicasso();
        items.add(goodsPicasso);

        GoodsDetailModule goodsDetailModule = new GoodsDetailModule();
        items.add(goodsDetailModule);

        GoodsRecommendModule goodsRecommendModule = new GoodsRecommendModule();
        items.add(goodsRecommendModule);

        GoodsDetail.ImageService imageServiceModule = new GoodsDetail.ImageService();
        items.add(imageServiceModule);
    }

    private void initBannerPresenter(FragmentActivity fragment) {
        bannerPresenter = new BannerPresenter(fragment);
        // The same instance is exposed publicly as helper.
        helper = bannerPresenter;
        adapter.register(BannerItem2.class, bannerPresenter);
    }


    private void initSpecEntranceHelper() {
        specEntranceHelper = new SpecEntranceHelper();
        adapter.register(SpecEntranceHelper.SpecEntranceItem.class, specEntranceHelper);
    }

    private void initAdapters(FragmentActivity fragment) {
        componentAdapter = new ComponentAdapter();
        adapter.register(GoodsRecommendComponent.class, componentAdapter);

        descriptionAdapter = new DescriptionAdapter();
        adapter.register(GoodsPicasso.class, descriptionAdapter);

        detailModuleAdapter = new DetailModuleAdapter();
        adapter.register(GoodsDetailModule.class, detailModuleAdapter);

        recommendCardAdapter = new RecommendCardAdapter();
        adapter.register(GoodsRecommendModule.class, recommendCardAdapter);

        imageServiceAdapter = new ImageServiceAdapter();
        adapter.register(GoodsDetail.ImageService.class, imageServiceAdapter);
    }

    /**
     * 浮动view点击事件
     */
    @Override
    public void onClick(View view) {
        if (backToTopView == view) {
            // While this smooth scroll runs, onScrolled skips all its updates.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void scrollToPosition(int position) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, headerHeight - 1);
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // During a smooth scroll, such as back-to-top, nothing is updated or dispatched; only
            // a log line is written.
            if (layoutManager.isSmoothScrolling()) {
                Log.i(TAG, "isSmoothScrolling");
            } else {
                // Position 0 is the banner; it is null once the banner has been recycled off
                // screen.
                View topView = layoutManager.findViewByPosition(0);
                if (topView != null) {
                    // Offset is clamped to one screen. Example: screenHeight 1920 and banner top
                    // -480 give ratio 0.25, sent as "0.25". Any offset of 1920 or more gives 1.0.
                    int offset = Math.abs(topView.getTop());
                    if (offset >= screenHeight) {
                        offset = screenHeight;
                    }

                    float ratio = 0;
                    if (offset != 0) {
                        ratio = offset / (float) screenHeight;
                    }

                    detailEvent.type = 13;
                    detailEvent.value = ratio + "";
                    moduleManager.dispatchEvent(detailEvent);

                } else {
                    detailEvent.type = 13;
                    // With the banner gone, the page counts as fully scrolled past it.
                    detailEvent.value = "1";
                    moduleManager.dispatchEvent(detailEvent);
                }

                int left = layoutManager.findFirstVisibleItemPosition();

                // Only one section event is sent per scroll. Bottom of the list wins (7), then the
                // detail module (8), then the recommend module (9). If none applies, nothing is
                // sent.
                if (pullToRefresh.isAtBottom()) {
                    detailEvent.type = 7;
                    moduleManager.dispatchEvent(detailEvent);
                } else if (isItemInView(moduleManager.getModuleIndex().indexOf("module_detail"))) {
                    detailEvent.type = 8;
                    moduleManager.dispatchEvent(detailEvent);
                } else if (isItemInView(moduleManager.getModuleIndex().indexOf("module_recommend"))) {
                    detailEvent.type = 9;
                    moduleManager.dispatchEvent(detailEvent);
                }

                // The button shows once the first visible row is position 3 or later, which is
                // past the first three rows when none were removed.
                if (left >= 3) {
                    backToTopView.setVisibility(VISIBLE);
                } else {
                    backToTopView.setVisibility(INVISIBLE);
                }

                // Overrides the rule above while the recommend module is in view: the button is
                // hidden within 70dp of the list's end and shown otherwise.
                if (isItemInView(moduleManager.getModuleIndex().indexOf("module_recommend"))) {
                    if (isNearBottom(GoodsDetailContent.this.recyclerView)) {
                        backToTopView.setVisibility(GONE);
                    } else {
                        backToTopView.setVisibility(VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:

                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:

                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:

                    break;
            }
        }

        /**
         * 当前导航上的详情模块锚点是否在可视区域
         */
        private boolean isItemInView(int position) {
            myview:
            {
                View view = layoutManager.findViewByPosition(position);

                // True only when the row crosses the bar's lower edge. Its bottom is at or below
                // headerHeight and its top (bottom minus height) is above it. Example:
                // headerHeight 138, a 500px row with top 100 and bottom 600 passes; with top 200
                // and bottom 700, 700 < 638 fails. A row not laid out, or a position of -1, gives
                // null and false.
                if (view != null && headerHeight <= view.getBottom() && view.getBottom() < view.getMeasuredHeight() + headerHeight) {
                    break myview;
                }
                return false;
            }
            return true;
        }

        private boolean isNearBottom(RecyclerView recyclerView) {
            // Visible extent plus scroll offset is how far down the content the viewport's bottom
            // reaches; it is compared with the total range less 70dp.
            if (recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange() - DisplayUtils.dp2px(recyclerView.getContext(), 70.0F)) {
                return true;
            }

            return false;
        }
    };

    @Override
    public void setModuleManager(DetailModuleManager moduleManager) {
        this.moduleManager = moduleManager;

        // setup must have run, or these binders are still null.
        bannerPresenter.setModuleManager(moduleManager);
        specEntranceHelper.setModuleManager(moduleManager);
        componentAdapter.setModuleManager(moduleManager);
        descriptionAdapter.setModuleManager(moduleManager);
        detailModuleAdapter.setModuleManager(moduleManager);
        recommendCardAdapter.setModuleManager(moduleManager);

        imageServiceAdapter.setModuleManager(moduleManager);
    }

    @Override
    public void onEvent(Object o) {

        // Before onGoodsDetailLoaded the adapter holds an empty list, so updates arriving early
        // are dropped.
        if(CollectionUtils.isEmpty(adapter.getItems())){
            return;
        }

        int position = -1;

        Items itms = (Items)adapter.getItems();

        if (o instanceof GoodsDetail.ImageService) {
            position = moduleManager.getModuleIndex().indexOf("module_service_desc");
            // Replaces the placeholder at the module's index and refreshes only that row, through
            // the position != -1 check at the end.
            itms.set(position, (GoodsDetail.ImageService) o);

        } else if (o instanceof GoodsRecommendComponent) {
            position = moduleManager.getModuleIndex().indexOf("module_recommend_component");
            itms.set(position, (GoodsRecommendComponent) o);

        } else if (o instanceof GoodsPicasso) {
            position = moduleManager.getModuleIndex().indexOf("module_picasso");
            itms.set(position, (GoodsPicasso) o);

        } else if (o instanceof GoodsDetailModule) {
            position = moduleManager.getModuleIndex().indexOf("module_detail");
            itms.set(position, (GoodsDetailModule) o);

        } else if (o instanceof GoodsRecommendModule) {
            position = moduleManager.getModuleIndex().indexOf("module_recommend");
            itms.set(position, (GoodsRecommendModule) o);

        } else if (o instanceof DetailEvents.DetailEvent) {
            DetailEvents.DetailEvent event = (DetailEvents.DetailEvent) o;
            switch (event.type) {
                case 12:
                    // event.value is the icon image URL and event.data the share bean; both must
                    // be present.
                    if (!TextUtils.isEmpty(event.value) && event.data != null) {

                        shareInvitationView.setBackground(null);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)shareInvitationView.getLayoutParams();

                        GoodsDetailInvitationShareBean bean = (GoodsDetailInvitationShareBean)event.data;

                        // Type -1 hides the share button; otherwise it is shown only when the bean
                        // has an icon.
                        if(bean.type == -1){
                            shareInvitationView.setVisibility(GONE);
                        }else{
                            if(bean.shareIcon != null){
                                shareInvitationView.setVisibility(VISIBLE);
                                // The view is half the icon's stated size, converted from dp. A
                                // 120x120 icon becomes 60dp square.
                                lp.height = DisplayUtils.dp2px(shareInvitationView.getContext(), bean.shareIcon.height / 2);
                                lp.width = DisplayUtils.dp2px(shareInvitationView.getContext(), bean.shareIcon.width / 2);

                                // A square icon sits 0dp from the top and 10dp from the right; any
                                // other shape gets 6.5dp and 15dp.
                                if(bean.shareIcon.height == bean.shareIcon.width){
                                    lp.setMargins(0, DisplayUtils.dp2px(shareInvitationView.getContext(),0.0F), DisplayUtils.dp2px(shareInvitationView.getContext(),10.0F),0);
                                }else{
                                    lp.setMargins(0, DisplayUtils.dp2px(shareInvitationView.getContext(),6.5F), DisplayUtils.dp2px(shareInvitationView.getContext(),15.0F),0);
                                }

                                shareInvitationView.setLayoutParams(lp);
                                ImageLoader.load(shareInvitationView, event.value);
                            }
                        }
                    }
                    break;
                case 17:
                    // The row's index is read before its name is removed from the module index,
                    // keeping the row list and the index aligned. The full refresh is needed
                    // because every later row shifts up by one.
                    itms.remove(moduleManager.getModuleIndex().indexOf("module_recommend_component"));
                    moduleManager.getModuleIndex().remove("module_recommend_component");
                    adapter.notifyDataSetChanged();
                    break;

                case 18:
                    itms.remove(moduleManager.getModuleIndex().indexOf("module_recommend"));
                    moduleManager.getModuleIndex().remove("module_recommend");
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        // DetailEvent branches leave position at -1, so they never trigger a single-row refresh.
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onGoodsDetailLoaded(GoodsDetail goodsDetail) {
        // Only the banner and spec entrance placeholders take data here; the other rows wait for
        // onEvent.
        for (Object object : items) {
            if (object instanceof BannerItem2) {
                ((BannerItem2) object).picUrls = goodsDetail.picUrls;
                ((BannerItem2) object).hasData = true;

                // Video fields are left unchanged when the goods have no video.
                if (goodsDetail.video != null) {
                    ((BannerItem2) object).videoIndex = goodsDetail.video.index;
                    ((BannerItem2) object).videoUrl = goodsDetail.video.url;
                    ((BannerItem2) object).videoIconUrl = goodsDetail.video.iconUrl;
                }

            } else if (object instanceof SpecEntranceHelper.SpecEntranceItem) {
                ((SpecEntranceHelper.SpecEntranceItem) object).goodsDetail = goodsDetail;
            }
        }

        // Each removal looks the index up fresh and then drops the name, so removals in a row stay
        // aligned. Example: after picasso at 3 is removed, the recommend component is still at 2
        // and the recommend module moves from 5 to 4.
        if(CollectionUtils.isEmpty(goodsDetail.specialTopicList)){
            items.remove(moduleManager.getModuleIndex().indexOf("module_picasso"));
            moduleManager.getModuleIndex().remove("module_picasso");
        }


        // Offline goods lose both recommendation rows.
        if(goodsDetail.isOffLine){
            items.remove(moduleManager.getModuleIndex().indexOf("module_recommend_component"));
            moduleManager.getModuleIndex().remove("module_recommend_component");

            items.remove(moduleManager.getModuleIndex().indexOf("module_recommend"));
            moduleManager.getModuleIndex().remove("module_recommend");
        }

        // The adapter now shares the master list itself, replacing the empty list that init set.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

}
