/*
 * Shows the often-bought goods page, a two-column staggered list topped by three header views (a
 * RecentSaleModule, a HotSaleModule and a title bar) and followed by goods rows that the presenter
 * pages in. The activity is the presenter's view: onCreate builds the views, creates
 * OftenBuyPresenter over an OftenBuyRepository and calls load, and the presenter answers through
 * the show, refresh, append and clear callbacks. Those callbacks route data to the status layout,
 * to one of the two modules or to the goods adapter. Requests flow the other way from the
 * adapter's load-more callback and from the status layout's retry button. Every method except
 * getCid, and both anonymous listeners, first asks PatchProxy whether a replacement is registered
 * and, if one is, dispatches to it instead of running its own body.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dianping.judas.interfaces.TrackablePage;
import com.meituan.retail.c.android.category.navigation.CartActions;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.components.oftenbuy.adapter.GoodsListAdapter;
import com.meituan.retail.c.android.newhome.components.oftenbuy.hotsale.HotSaleModule;
import com.meituan.retail.c.android.newhome.components.oftenbuy.recentsale.RecentSaleModule;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsData;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsItem;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.CartAddClickListener;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.adapter.HeaderFooterAdapter;
import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements View.OnClickListener for the back arrow and cart panel, TrackablePage for getCid, and
 * OftenBuyContract.ViewContract so the presenter can drive it.
 */
public class OftenBuyGoodsListActivity extends BaseActivity implements View.OnClickListener, TrackablePage, OftenBuyContract.ViewContract {
    /**
     * Static redirect that each PatchProxy.isSupport check in this class reads; while it has no
     * replacement registered, every method runs its own body.
     */
    public static ChangeQuickRedirect patchRedirect;//patch callback
    private StatusFrameLayout statusLayout;
    /**
     * Created in onCreate after the views exist, and shared by the retry listener and the
     * adapter's load-more listener.
     */
    private OftenBuyContract.Presenter presenter;

    private RecyclerView recyclerView;
    /**
     * Holds only the goods rows; the RecyclerView is given the HeaderFooterAdapter that wraps it,
     * so header views come first in the list.
     */
    private GoodsListAdapter goodsAdapter;

    // 最近购买 module
    private RecentSaleModule recentSaleModule;

    // 热卖 module
    private HotSaleModule hotSaleModule;

    /**
     * The whole inflated header view, whose visibility showGoodsList toggles; guessLikeTitle is
     * the text inside it that gets styled.
     */
    private View guessLikeTitleBar;
    private TextView guessLikeTitle;

    /**
     * Builds statusListener here rather than in onCreate because initViews hands it to the status
     * layout builder, so it must already be set by then.
     */
    public OftenBuyGoodsListActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8c4da3d8134deb38206d2aa672feb68c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8c4da3d8134deb38206d2aa672feb68c", new Class[0], Void.TYPE);
        } else {
            statusListener = new OnStatusActionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onRetry(View view) {
                    if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "6fb346c028812eab56b77ad9df6c9f79", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "6fb346c028812eab56b77ad9df6c9f79", new Class[]{View.class}, Void.TYPE);
                    } else {
                        // Retry from the error layout starts a full load again, the same call
                        // onCreate makes.
                        presenter.load();
                    }
                }
            };
        }
    }

    /**
     * Opens this page from any Context and does nothing when the context is null.
     */
    public static void start(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, patchRedirect, true, "205675c3b00e34ad42ea49bde933820d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, patchRedirect, true, "205675c3b00e34ad42ea49bde933820d", new Class[]{Context.class}, Void.TYPE);
        } else if (context != null) {
            Intent intent = new Intent(context, OftenBuyGoodsListActivity.class);
            // When UrlRouter reports no current POI for the context, the intent gets
            // FLAG_ACTIVITY_NEW_TASK before it is started.
            if (UrlRouter.getCurrentPoi(context) == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The order matters: the layout must be set before initViews can find views, and the views
     * must exist before the presenter starts loading, since its callbacks write to statusLayout,
     * the modules and goodsAdapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, "8114810eb4ffebd57580d3039390d56b", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, "8114810eb4ffebd57580d3039390d56b", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(NewHomeResources.layout.home_activity_often_buy_goods_list);
        initViews();
        // The presenter gets this activity as its view and a new repository as its data source;
        // load() then starts the first fetch.
        presenter = new OftenBuyPresenter(this, new OftenBuyRepository());
        presenter.load();
    }

    /**
     * Wires the header bar, the status layout, the two-column list and its three header views, in
     * that order.
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "e76eccc4e2b6f1150b6199eba764ca0d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "e76eccc4e2b6f1150b6199eba764ca0d", new Class[0], Void.TYPE);
            return;
        }
        // The activity is handed to each wrapper listener, and onClick below branches on these two
        // view ids.
        findViewById(NewHomeResources.id.iv_go_back).setOnClickListener(new CartAddClickListener(this));
        findViewById(NewHomeResources.id.panel_shopping_cart).setOnClickListener(new CartAddClickListener(this));
        statusLayout = (StatusFrameLayout) findViewById(NewHomeResources.id.sfl_often_buy_goods_list);
        // The status layout switches between the content layout, a loading layout and an error
        // layout whose retry button triggers statusListener.
        StatusLayoutBuilder config = StatusLayoutBuilder.from(this)
                .setContentLayout(NewHomeResources.layout.home_view_often_buy_goods_list_content)
                .setLoadingLayout(NewHomeResources.layout.view_loading)
                .setErrorLayout(NewHomeResources.layout.include_net_request_failed)
                .setErrorTextId(NewHomeResources.id.tv_tips)
                .setRetryButtonId(NewHomeResources.id.btn_net_request_retry)
                .setActionListener(statusListener)
                .build();
        statusLayout.setStatusLayoutConfig(config);
        // Looked up after the status config is applied, because that config supplies the content
        // layout this id is meant to be found in.
        recyclerView = (RecyclerView) findViewById(NewHomeResources.id.rv_often_buy_goods_module_list);
        // Two columns laid out vertically, so goods rows can have uneven heights.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        goodsAdapter = new GoodsListAdapter();
        // The adapter calls back here: onLoadMore asks the presenter for the next page, and
        // onReload resets the adapter's own state.
        goodsAdapter.setListener(new GoodsListAdapter.GoodsListAdapterListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLoadMore() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3f7fc4a982c4e95902ceed7a793883d3", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3f7fc4a982c4e95902ceed7a793883d3", new Class[0], Void.TYPE);
                } else {
                    presenter.loadMore();
                }
            }

            @Override
            public void onReload() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a49fba434d8f206c2801cca1a75387d9", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a49fba434d8f206c2801cca1a75387d9", new Class[0], Void.TYPE);
                } else {
                    goodsAdapter.reset();
                }
            }
        });
        // The headers are added in the order recent, hot, then the title bar, and that order is
        // the order they appear above the goods rows.
        HeaderFooterAdapter headerAdapter = new HeaderFooterAdapter<>(goodsAdapter);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 最近购买 module
        View recentView = inflater.inflate(NewHomeResources.layout.home_view_often_buy_sale_recent_module, recyclerView, false);
        headerAdapter.addHeader(recentView);
        recentSaleModule = new RecentSaleModule(recentView);
        // 热卖 module
        View hotView = inflater.inflate(NewHomeResources.layout.home_view_often_buy_hot_module, recyclerView, false);
        headerAdapter.addHeader(hotView);
        hotSaleModule = new HotSaleModule(hotView);
        // 猜你喜欢
        View guessLikeView = inflater.inflate(NewHomeResources.layout.home_view_often_buy_guess_like_title_bar, recyclerView, false);
        headerAdapter.addHeader(guessLikeView);
        guessLikeTitle = (TextView) guessLikeView.findViewById(NewHomeResources.id.tv_guess_like_module_title);
        // Makes the title bold through its Paint rather than through the typeface.
        guessLikeTitle.getPaint().setFakeBoldText(true);
        guessLikeTitleBar = guessLikeView;

        // The header adapter, not goodsAdapter, becomes the list's adapter, so header positions
        // come before goods positions.
        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * Assigned in the constructor; onRetry reads presenter, which is only set in onCreate.
     */
    @NonNull
    private OnStatusActionListener statusListener;

    /**
     * Adds the immersive line view id to the set the caller passes in, then lets the base class
     * add its own ids and return the result.
     */
    @Override
    public Set<Integer> addToolbarId(Set<Integer> immersiveIds) {
        if (PatchProxy.isSupport(new Object[]{immersiveIds}, this, patchRedirect, false, "9672e484ae18e194b4272d5aef0f06fb", 4611686018427387904L, new Class[]{Set.class}, Set.class)) {
            return (Set) PatchProxy.accessDispatch(new Object[]{immersiveIds}, this, patchRedirect, false, "9672e484ae18e194b4272d5aef0f06fb", new Class[]{Set.class}, Set.class);
        } else {
            immersiveIds.add(NewHomeResources.id.view_immersive_line);
            return super.addToolbarId(immersiveIds);
        }
    }

    /**
     * Fixed page id returned for TrackablePage.
     */
    @NonNull
    @Override
    public String getCid() {
        return "c_chaoshi_e84ff1ft";
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "43bc1499eb238c03e7271d3ee0af1575", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "43bc1499eb238c03e7271d3ee0af1575", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Only the back arrow and the cart panel are handled; a click from any other view does
        // nothing.
        int id = view.getId();
        if (id == NewHomeResources.id.iv_go_back) {
            onBackPressed();
        } else if (id == NewHomeResources.id.panel_shopping_cart) {
            gotoShoppingCart();
        }
    }

    /**
     * Reporting runs before super.onBackPressed, while the page is still open; the on-screen back
     * arrow also comes through here by way of onClick.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "2edc6111469b9afaa1335866765cded0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "2edc6111469b9afaa1335866765cded0", new Class[0], Void.TYPE);
            return;
        }
        PageExitTracker.report();
        super.onBackPressed();
    }

    /**
     * Opens the cart only when PoiManager holds a valid POI; otherwise the user gets the no-POI
     * hint as a toast.
     */
    private void gotoShoppingCart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6235194ee78f79a8e0c4c7e6c3e25fb1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6235194ee78f79a8e0c4c7e6c3e25fb1", new Class[0], Void.TYPE);
        } else if (PoiManager.getInstance().hasValidPoi()) {
            CartActions.openShoppingCart(this);
        } else {
            ToastUtils2.show(NewHomeResources.string.home_often_buy_no_poi_hint);
        }
    }

    @Override
    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "f3d628c826f15269d90303166c008cc9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "f3d628c826f15269d90303166c008cc9", new Class[0], Void.TYPE);
        } else {
            statusLayout.showLoadingOnly();
        }
    }

    @Override
    public void showEmpty() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ca02e5a70116cc7ccd2b24bfb7f46cce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ca02e5a70116cc7ccd2b24bfb7f46cce", new Class[0], Void.TYPE);
        } else {
            statusLayout.showNetworkError();
        }
    }

    @Override
    public void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "4b5f6a9f9fca2f4a4e0fcc83e93ced3b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "4b5f6a9f9fca2f4a4e0fcc83e93ced3b", new Class[0], Void.TYPE);
        } else {
            statusLayout.showPoiInvalid();
        }
    }

    @Override
    public void hideStatus() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "fc5c569c3e214d886c4848e9e6983ae4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "fc5c569c3e214d886c4848e9e6983ae4", new Class[0], Void.TYPE);
        } else {
            statusLayout.showContent();
        }
    }

    @Override
    public void showError(@NonNull NetworkResponse response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, "7f8a348221b036f1be1107dd5808ab1a", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, "7f8a348221b036f1be1107dd5808ab1a", new Class[]{NetworkResponse.class}, Void.TYPE);
        } else {
            statusLayout.showResponseError(response);
        }
    }

    @Override
    public void showRecentSale(@Nullable OftenBuyGoodsData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, "9e1d044e00abfd501fc8d06960c9bb87", 4611686018427387904L, new Class[]{OftenBuyGoodsData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, "9e1d044e00abfd501fc8d06960c9bb87", new Class[]{OftenBuyGoodsData.class}, Void.TYPE);
        } else {
            recentSaleModule.showRecentSale(data);
        }
    }


    @Override
    public void refreshRecentSale(@Nullable OftenBuyGoodsData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, "02d9a3d1a26b2b6bde95777b42161e0c", 4611686018427387904L, new Class[]{OftenBuyGoodsData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, "02d9a3d1a26b2b6bde95777b42161e0c", new Class[]{OftenBuyGoodsData.class}, Void.TYPE);
        } else {
            recentSaleModule.refresh(data);
        }
    }

    @Override
    public void showGuessLike(@Nullable OftenBuyGoodsData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, patchRedirect, false, "302e283db45cb72568ffa36791cd3f41", 4611686018427387904L, new Class[]{OftenBuyGoodsData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, patchRedirect, false, "302e283db45cb72568ffa36791cd3f41", new Class[]{OftenBuyGoodsData.class}, Void.TYPE);
        } else {
            hotSaleModule.showHotSale(data);
        }
    }

    /**
     * skusAmount is passed on to the adapter whether the list has goods or not.
     */
    @Override
    public void showGoodsList(@Nullable OftenBuyGoodsData data, int skusAmount) {
        if (PatchProxy.isSupport(new Object[]{data, new Integer(skusAmount)}, this, patchRedirect, false, "162ef112cda77744622499da1a1323d3", 4611686018427387904L, new Class[]{OftenBuyGoodsData.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data, new Integer(skusAmount)}, this, patchRedirect, false, "162ef112cda77744622499da1a1323d3", new Class[]{OftenBuyGoodsData.class, Integer.TYPE}, Void.TYPE);
        } else if (data == null || CollectionUtils.isEmpty(data.oftenBuyGoodsItems)) {
            guessLikeTitleBar.setVisibility(View.GONE);
            goodsAdapter.setGoods(Collections.emptyList(), skusAmount);
        } else {
            guessLikeTitleBar.setVisibility(View.VISIBLE);
            // The same style map drives the title text and the adapter; setStyles runs before
            // setGoods so the new rows bind with the new styles.
            Map<String, Style> styleMap = data.styleMap;
            Styles.applyStyle(guessLikeTitle, data.moduleTitle, styleMap);
            goodsAdapter.setStyles(styleMap);
            goodsAdapter.setGoods(data.oftenBuyGoodsItems, skusAmount);
        }
    }

    @Override
    public void showHotSale(@NonNull NetworkResponse response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, patchRedirect, false, "18dcb216fc704ad404cb8bacc1c7afa7", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, patchRedirect, false, "18dcb216fc704ad404cb8bacc1c7afa7", new Class[]{NetworkResponse.class}, Void.TYPE);
        } else {
            ToastUtils2.show(response.getMessage());
            goodsAdapter.showEmptyState();
        }
    }

    /**
     * Adds a further page of rows to the end of the adapter.
     */
    @Override
    public void appendGoods(@NonNull List<OftenBuyGoodsItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, "f0fea11fa06470a2df34f7dbc839b0f0", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, patchRedirect, false, "f0fea11fa06470a2df34f7dbc839b0f0", new Class[]{List.class}, Void.TYPE);
        } else if (!items.isEmpty()) {
            goodsAdapter.append(items);
        }
    }

    /**
     * Empties the goods adapter; the header views are held by the header adapter.
     */
    @Override
    public void clearGoods() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "032b0cfaef8f77d0b6b6254d48900863", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "032b0cfaef8f77d0b6b6254d48900863", new Class[0], Void.TYPE);
        } else {
            goodsAdapter.clear();
        }
    }
}
