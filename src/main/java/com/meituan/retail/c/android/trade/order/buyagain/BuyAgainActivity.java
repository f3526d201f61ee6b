/*
 * Lists the goods of an earlier order for buying again, in a window covering the bottom two thirds
 * of the screen. onCreate sizes the window, binds the views and the adapter, then reads order_id
 * and starts the request. initViews must come before the request because loadOrder toggles the
 * views it finds. The CartApi request carries the PoiManager poi id, and its callback either fills
 * the shared items list through showOrder or shows the retry view. items is created in the
 * constructor, bound to the adapter, appended to by showOrder, and checked by onDialogDismiss,
 * which closes an empty page.
 */
package com.meituan.retail.c.android.trade.order.buyagain;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.retail.android.network.request.RequestHandle;
import com.meituan.retail.c.android.base.utils.IntentExtras;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.network.callback.ResponseCallback;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CartApi;
import com.meituan.retail.c.android.trade.model.order.OrderResponse;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartRouter;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.client.android.utils.Styles;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Handles clicks from the close, go-to-cart and retry views itself, telling them apart by view id
 * in onClick.
 */
public class BuyAgainActivity extends BaseActivity implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private ImageView closeButton;
    private RecyclerView recyclerView;
    private View goCartView;
    private View loadingView;
    private View netFailedView;
    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Handle of the latest request. Each loadOrder call replaces it, and onDestroy cancels the one
     * held at that time.
     */
    private RequestHandle orderRequest;
    /**
     * Order whose goods are fetched. It is 0 when the intent carries no order_id.
     */
    private long orderId;

    /**
     * Creates items before onCreate runs, so initViews hands the adapter a non-null list. The list
     * is built only outside the PatchProxy branch.
     */
    public BuyAgainActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a413f61302be2219bcd8440cd39265db", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a413f61302be2219bcd8440cd39265db", new Class[0], Void.TYPE);
        } else {
            items = new Items();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When PatchProxy.isSupport is true, the dispatched call replaces the whole body,
        // super.onCreate included, and the method returns.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "1be1d3c07012421b41158828f9ad7de6", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "1be1d3c07012421b41158828f9ad7de6", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Inflates the layout whose ids initViews looks up. findViewById finds nothing before this
        // call.
        setContentView(TradeResources.Layout2.trade_activity_buy_again);
        setupWindow();
        initViews();
        loadIntentData();
    }

    @Override
    public boolean shouldReportPageView() {
        return false;
    }

    @NonNull
    @Override
    public String getPageCid() {
        return "c_r9ylt2x";
    }


    /**
     * 设置Activity窗口的大小和位置
     */
    private void setupWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fbc2df97c67ce853a6bca8ee20e74195", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fbc2df97c67ce853a6bca8ee20e74195", new Class[0], Void.TYPE);
            return;
        }
        // The height is multiplied before dividing, so integer division does not turn 2/3 into 0.
        // A 1920 px screen gives 3840 / 3 = 1280 px, and a 2000 px screen gives 4000 / 3 = 1333
        // px.
        int displayHeight = DensityUtils.getScreenHeight(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, displayHeight * 2 / 3);
        // Places the shortened window against the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2327ea4a3551b29c5f658da35cd31030", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2327ea4a3551b29c5f658da35cd31030", new Class[0], Void.TYPE);
            return;
        }
        closeButton = (ImageView) findViewById(TradeResources.Id.iv_close);
        closeButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(TradeResources.Id.rv_list);

        goCartView = findViewById(TradeResources.Id.iv_go_cart);
        goCartView.setOnClickListener(this);

        loadingView = findViewById(TradeResources.Id.order_loading_view);

        // Failure container. onError shows it and each loadOrder hides it again. Its retry button
        // is wired here.
        netFailedView = findViewById(TradeResources.Id.vs_net_request_failed_container);
        findViewById(TradeResources.Id.btn_net_request_retry).setOnClickListener(this);

        adapter = new MultiTypeAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // showOrder later adds to this same items object and only calls notifyDataSetChanged,
        // without passing the list again.
        adapter.setItems(items);
        // Registers the binder for BuyAgainItem, which must be in place before showOrder adds
        // items of that class.
        setupAdapter();
    }

    private void loadIntentData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "42135c89d26f365f8a1029651553fd3e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "42135c89d26f365f8a1029651553fd3e", new Class[0], Void.TYPE);
            return;
        }
        Intent intent = this.getIntent();
        // Falls back to 0L when the intent has no order_id, and loadOrder still runs with that id.
        orderId = IntentExtras.getExtra(intent, "order_id", 0L);
        loadOrder();
    }

    private void setupAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "65fa85e5c4f71437786a9d6e8db2ff96", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "65fa85e5c4f71437786a9d6e8db2ff96", new Class[0], Void.TYPE);
        } else {
            // Each BuyAgainItem in items is bound by an OrderStatusPusher built with this
            // activity.
            adapter.register(BuyAgainItem.class, new OrderStatusPusher(this));
        }

    }

    private void loadOrder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0c54ea32076a03eaf332c3a128099966", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0c54ea32076a03eaf332c3a128099966", new Class[0], Void.TYPE);
            return;
        }
        // Resets both views first, so a retry swaps the failure view for the loading view while
        // the request runs.
        netFailedView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The poi id is read when the request is built, so a retry uses whatever PoiManager holds
        // at that moment.
        long poiId = PoiManager.getInstance().getPoiId();
        orderRequest = ApiClient.getInstance().create(CartApi.class).getBuyAgainGoods(poiId, orderId).setCallback(new ResponseCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(@Nullable Object response) {
                // Casts the untyped response. onOrderLoaded then passes null and non-null results
                // alike to showOrder.
                onOrderLoaded((OrderResponse) response);
            }

            public void onOrderLoaded(@Nullable OrderResponse response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "48e3219020bc7aa41e3507129f04cb9b", 4611686018427387904L, new Class[]{OrderResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "48e3219020bc7aa41e3507129f04cb9b", new Class[]{OrderResponse.class}, Void.TYPE);
                } else {
                    // The loading view is hidden only after showOrder returns, including its early
                    // returns for a null response or an empty goods list.
                    showOrder(response);
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(@NonNull NetworkResponse error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, "2e839ffa120bfbeb629562ff307b51a0", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, "2e839ffa120bfbeb629562ff307b51a0", new Class[]{NetworkResponse.class}, Void.TYPE);
                } else {
                    // Shows the retry view. Its button reaches loadOrder again through onClick.
                    netFailedView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        // The handle is stored before start, so onDestroy can cancel the request even while it is
        // still running.
        orderRequest.start();
    }

    private void showOrder(OrderResponse response) {
        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, "988ee7e412f9d4c1df125dfa92baab43", 4611686018427387904L, new Class[]{OrderResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, "988ee7e412f9d4c1df125dfa92baab43", new Class[]{OrderResponse.class}, Void.TYPE);
            return;
        }
        // A null response leaves items untouched and shows no dialog. The caller still hides the
        // loading view.
        if (response == null) {
            return;
        }

        // The message dialog comes before the goods check, so it still appears when the list is
        // empty. Dismissing it then closes the page through onDialogDismiss.
        showToast(response.toast);

        List<GoodsItem> goodsList = response.itemList;
        if (CollectionUtils.isEmpty(goodsList)) {
            return;
        }

        // Styles from the response are registered under this key only when there are goods to
        // show.
        Styles.register("style_module_bug_again", response.styleMap);

        // Items are appended without clearing, and position is each good's index in the response.
        // Three goods get positions 0, 1 and 2.
        for (int i = 0; i < goodsList.size(); i++) {
            BuyAgainItem item = new BuyAgainItem();
            item.goods = goodsList.get(i);
            item.position = i;
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    private void showToast(String toast) {
        if (PatchProxy.isSupport(new Object[]{toast}, this, changeQuickRedirect, false, "6cebbac8d86737d3c46cc0abd99bb58e", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toast}, this, changeQuickRedirect, false, "6cebbac8d86737d3c46cc0abd99bb58e", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // A null or empty message shows no dialog. onDialogDismiss then never fires, and the page
        // stays open even with no goods.
        if (TextUtils.isEmpty(toast)) {
            return;
        }
        // Built non-cancelable with one acknowledge button, and onDialogDismiss set as its dismiss
        // listener.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(toast)
                .setPositiveButtonText(TradeResources.StringRes.trade_shopping_cart_i_know)
                .setCancelable(false)
                .setOnDismissListener(this::onDialogDismiss);
        builder.create().show();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, "9d2e9b3d57c48f08f5bb881d041ca54b", 4611686018427387904L, new Class[]{DialogInterface.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, "9d2e9b3d57c48f08f5bb881d041ca54b", new Class[]{DialogInterface.class}, Void.TYPE);
            return;
        }
        // 没有显示任何商品的情况下关闭弹框后关闭页面
        if (items == null || items.size() == 0) {
            finish();
            // Passing 0, 0 right after finish suppresses the exit animation.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1b760880edd0e1df47d632488e735a52", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1b760880edd0e1df47d632488e735a52", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Sent on each onStart, so coming back to this page from another screen reports it again.
        ReportUtils.reportView("b_chaoshi_0m54ngg6_mv");
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f8805612d2bc998a70126ff9df170839", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f8805612d2bc998a70126ff9df170839", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Cancels only the request from the latest loadOrder call. Handles from earlier calls were
        // overwritten.
        orderRequest.cancel();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "61e636aeabc7489ea3f137f8c66274d3", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "61e636aeabc7489ea3f137f8c66274d3", new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if (id == TradeResources.Id.iv_close) {
            finish();
        } else if (id == TradeResources.Id.iv_go_cart) {
            // finish follows the cart launch, so going back from the cart does not return to this
            // page.
            ShoppingCartRouter.open(this);
            ReportUtils.reportClick("b_chaoshi_oydccjc1_mc");
            finish();
        } else if (id == TradeResources.Id.btn_net_request_retry) {
            // Retry reloads the same orderId. Because showOrder appends, any goods already in
            // items are kept.
            loadOrder();
        }
    }
}
