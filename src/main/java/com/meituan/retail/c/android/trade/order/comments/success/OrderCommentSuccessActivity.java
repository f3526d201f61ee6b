/*
 * Runs the screen shown after an order comment succeeds: a pull-to-refresh list of AddressItem
 * rows whose data comes from a CommentSuccessPresenter. The presenter reports back through the
 * CommentSuccessListener callbacks (showComments, disableRefresh, findCommentItem, onEmpty).
 * onCreate builds the OrderListManager and presenter, wires the list, then starts loading, so the
 * view and adapter exist before any result arrives. Pulling up at the list end asks the presenter
 * for more rows. Clicks either hand an order action to the OrderListManager's handler or open the
 * order detail screen, and both paths close this activity.
 */
package com.meituan.retail.c.android.trade.order.comments.success;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dianping.widget.view.NovaRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.order.detail.OrderDetailActivity;
import com.meituan.retail.c.android.trade.order.list.OrderListManager;
import com.meituan.retail.c.android.trade.widget.ItemDecorationBuilder;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.c.android.adapter.AddressAdapter;
import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.base.intent.IntentExtras;
import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Most methods start with the same guard: when PatchProxy.isSupport reports a replacement for the
 * method, accessDispatch runs that instead and the body below is skipped.
 */
public class OrderCommentSuccessActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<NovaRecyclerView>, CommentSuccessView.CommentSuccessListener {
    public static ChangeQuickRedirect quickRedirect;
    private PullToRefreshRecyclerView pullToRefreshView;
    /**
     * Outside a patch, the constructor creates the adapter, so it already exists when
     * initRecyclerView attaches it and when showComments fills it.
     */
    private AddressAdapter adapter;
    private OrderListManager orderListManager;
    private CommentSuccessPresenter presenter;

    public OrderCommentSuccessActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "9f7288a7825493b19c04e49c38a636f1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "9f7288a7825493b19c04e49c38a636f1", new Class[0], Void.TYPE);
        } else {
            this.adapter = new AddressAdapter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "9f5c1b58454ce5bdb60d456b5b37fc66", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "9f5c1b58454ce5bdb60d456b5b37fc66", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(TradeResources.Layout2.trade_view_order_comments_succ);
        // The builder only carries this activity; the manager is built from it, and this activity
        // is registered as its listener.
        OrderListManager.OrderListBuilder builder = new OrderListManager.OrderListBuilder();
        builder.activity = this;
        this.orderListManager = new OrderListManager(builder, 3);
        this.orderListManager.setListener(this);
        // The activity is passed twice, once as a context-like owner and once as the listener that
        // receives the presenter's results.
        this.presenter = new CommentSuccessPresenter(this, this);
        // initView must run before loadData, because showComments and disableRefresh use
        // pullToRefreshView and would fail on null if the presenter answered first.
        initView();
        loadData();
    }

    private void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "7c19adbc744ea2457833fab091946ca3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "7c19adbc744ea2457833fab091946ca3", new Class[0], Void.TYPE);
            return;
        }
        // Both extras are read with defaults, so a missing order_id gives 0 and a missing share
        // flag gives false. init must be called before load so the presenter knows which order to
        // fetch.
        long orderId = IntentExtras.get(getIntent(), "order_id", Long.valueOf(0L)).longValue();
        Boolean isPointsSpecial = IntentExtras.get(getIntent(), "share", Boolean.valueOf(false));
        this.presenter.init(orderId, isPointsSpecial.booleanValue());
        this.presenter.load();
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "7685395f197a487c060143a9dae021ab", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "7685395f197a487c060143a9dae021ab", new Class[0], Void.TYPE);
        } else {
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "4e4ed77f5e3f29f4ea9b3a34579fce68", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "4e4ed77f5e3f29f4ea9b3a34579fce68", new Class[0], Void.TYPE);
            return;
        }
        this.pullToRefreshView = (PullToRefreshRecyclerView) findViewById(TradeResources.Id.rl_list);
        // PULL_FROM_END means only a pull at the bottom fires a refresh, which is why
        // onPullUpToRefresh does the work and onPullDownToRefresh is empty.
        this.pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.pullToRefreshView.setOnRefreshListener(this);
        NovaRecyclerView recyclerView = this.pullToRefreshView.getRefreshableView();
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The gap between rows is 10 dp converted to pixels for this screen, used with a light
        // grey fill from the trade colour resources.
        int space = DensityUtils.dp2px(this, 10.0f);
        int res = getResources().getColor(TradeResources.TradeColor.trade_RGB_F9F9F9);
        ColorDrawable colorDrawable = new ColorDrawable(res);
        ItemDecorationBuilder builder = new ItemDecorationBuilder();
        // Decorations are registered for two row layouts, the comment-success header and the order
        // list item, each with the same colour and spacing.
        recyclerView.addItemDecoration(builder.addItem(TradeResources.Layout2.trade_view_item_comments_succ_header, colorDrawable, space).addItem(TradeResources.Layout2.trade_item_order_list, colorDrawable, space));
    }

    @Override
    public void setupTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, quickRedirect, false, "17f25a48a5783f50e44a275b26f8db83", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, quickRedirect, false, "17f25a48a5783f50e44a275b26f8db83", new Class[]{TitleBar.class}, Void.TYPE);
        } else {
            // An empty title with a back button on a white bar.
            titleBar.setTitle("").setShowBack(true).setBackgroundDrawable(new ColorDrawable(getResources().getColor(TradeResources.TradeColor.white)));
        }
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void showComments(List<AddressItem> items) {
        if (PatchProxy.isSupport(new Object[]{items}, this, quickRedirect, false, "e070e0a7f35d8e0810b4ea8da140dff9", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{items}, this, quickRedirect, false, "e070e0a7f35d8e0810b4ea8da140dff9", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The refresh indicator is stopped first so a finished load-more no longer shows as
        // loading. setItems replaces the whole list, and notifyDataSetChanged redraws every row.
        this.pullToRefreshView.onRefreshComplete();
        this.adapter.setItems(items);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void disableRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "d19c09889b1ac3a6fb2e04f935aa32f0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "d19c09889b1ac3a6fb2e04f935aa32f0", new Class[0], Void.TYPE);
        } else {
            // After this, pulling at the bottom no longer calls onPullUpToRefresh, so no further
            // loadMore requests are made.
            this.pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public AddressItem findCommentItem(List<AddressItem> addressItems, OrderModel.OrderItem requiredItem) {
        // The lookup is delegated to OrderListManager.findItem, which searches the given rows for
        // the one that matches the order item.
        return PatchProxy.isSupport(new Object[]{addressItems, requiredItem}, this, quickRedirect, false, "41b071fadcd7f3d5dd67e1496c35abd8", 4611686018427387904L, new Class[]{List.class, OrderModel.OrderItem.class}, AddressItem.class) ? (AddressItem) PatchProxy.accessDispatch(new Object[]{addressItems, requiredItem}, this, quickRedirect, false, "41b071fadcd7f3d5dd67e1496c35abd8", new Class[]{List.class, OrderModel.OrderItem.class}, AddressItem.class) : this.orderListManager.findItem(addressItems, requiredItem);
    }

    @Override
    @NonNull
    public String getPageId() {
        // Fixed page id returned to the base activity for this screen.
        return "c_chaoshi_t2qib9uw";
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "2d53ac6c300cc1b7821ad259ea37975c", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "2d53ac6c300cc1b7821ad259ea37975c", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The two clickable row types keep their OrderItem in different places: the status button
        // uses a keyed tag, the whole row uses the plain tag. A null tag leaves the activity open
        // and does nothing.
        int id = view.getId();
        if (id == TradeResources.Id.btn_order_status_item) {
            OrderModel.OrderItem item = (OrderModel.OrderItem) view.getTag(TradeResources.Id.button_container);
            if (item != null) {
                // The click is handled by the OrderListManager's handler, then this screen closes
                // so back does not return to it.
                this.orderListManager.getHandler().handleClick(view, item);
                finish();
            }
        } else if (id == TradeResources.Id.item_list) {
            OrderModel.OrderItem item2 = (OrderModel.OrderItem) view.getTag();
            if (item2 != null) {
                // Opens the detail screen, reports the click event, then finishes this screen.
                openOrderDetail(item2.orderId);
                ReportUtils.report("b_chaoshi_ytfyf03f_mc");
                finish();
            }
        }
    }

    public void openOrderDetail(long orderId) {
        if (PatchProxy.isSupport(new Object[]{new Long(orderId)}, this, quickRedirect, false, "889fdeca8194cf8802d5886984f2dffd", 4611686018427387904L, new Class[]{Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Long(orderId)}, this, quickRedirect, false, "889fdeca8194cf8802d5886984f2dffd", new Class[]{Long.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        // The detail screen receives the id under the key orderId, which differs from the order_id
        // key this activity reads from its own intent.
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<NovaRecyclerView> refreshView) {
        if (PatchProxy.isSupport(new Object[]{refreshView}, this, quickRedirect, false, "e1943edbd099d71461026b7ac512381d", 4611686018427387904L, new Class[]{PullToRefreshBase.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{refreshView}, this, quickRedirect, false, "e1943edbd099d71461026b7ac512381d", new Class[]{PullToRefreshBase.class}, Void.TYPE);
        } else {
            this.presenter.loadMore();
        }
    }
}
