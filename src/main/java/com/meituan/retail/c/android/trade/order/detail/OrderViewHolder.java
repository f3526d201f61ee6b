/*
 * Binds one loaded order onto views looked up once in the constructor, and keeps the holder's own
 * page state: whether each view stub has been inflated, and the goods list's first visible row.
 * showOrder and showLoadError both end the pull-to-refresh first, so either outcome of a load
 * stops the spinner, and the error row stays up until the next order is shown. The list position
 * goes into listPosition from restoreState or onPause and is applied by onResume, while saveState
 * writes the live position instead. destroy drops the info listener and the refresh and tab
 * listeners.
 */
package com.meituan.retail.c.android.trade.order.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.model.order.OrderDetail;
import com.meituan.retail.c.android.trade.order.action.ActionAdapter;
import com.meituan.retail.c.android.trade.order.action.ActionBinder;
import com.meituan.retail.c.android.trade.order.view.CateringOrderTitleLayout;
import com.meituan.retail.c.android.widget.ToastUtils2;

/**
 * The order detail page's views: the title bars (plain, over the map, catering), the status row,
 * the goods list under pull-to-refresh, the total and buttons, the error row and the status
 * panel. A catering order shows its title tabs and progress panel; an order on its way shows the
 * food status row. Each load is told to infoListener after it is shown.
 */
public class OrderViewHolder implements OrderDetailView {
    /**
     * Bundle key under which saveState writes, and restoreState reads, the goods list's first
     * visible row.
     */
    static final String KEY_LIST_POSITION = "key_detail_list_position";
    /**
     * Status compared in showOrder: an order with exactly this status gets the food status stub
     * inflated.
     */
    static final int STATUS_DELIVERING = 30;

    public final View rootView;
    public final RecyclerView orderList;
    public final ListView detailList;
    public final PullToRefreshListView refreshLayout;
    public final View backButton;
    public final View closeButton;
    public final View customerServiceButton;
    public final View sideButton;
    public final View bottomButton;
    public final View primaryButton;
    public final View secondaryButton;
    public final CateringOrderTitleLayout tabLayout;
    public final ViewStub cateringStub;
    public final ViewStub stubView;
    /**
     * Told of each order after showOrder has bound it; destroy sets it back to null.
     */
    @Nullable
    public OrderInfoListener infoListener;

    private final ActionAdapter actionAdapter;
    private final TextView statusView;
    private final TextView poiView;
    private final TextView totalView;
    private final View errorView;
    private final TextView errorText;
    private final View statusPanel;
    private final View plainTitle;
    private final View cateringTitle;
    /**
     * A ViewStub can be inflated only once, because inflating removes it from its parent, so these
     * flags keep each stub from being inflated on a later load; nothing here resets them or hides
     * the inflated layouts again.
     */
    private boolean cateringInflated;
    private boolean foodStatusInflated;
    /**
     * First visible row to restore; 0 (the top) means there is nothing to restore.
     */
    private int listPosition;

    public OrderViewHolder(View view, ActionAdapter actionAdapter) {
        rootView = view;
        this.actionAdapter = actionAdapter;
        Context context = view.getContext();
        plainTitle = view.findViewById(R.id.layout_order_detail_title);
        backButton = view.findViewById(R.id.btn_back);
        customerServiceButton = view.findViewById(R.id.iv_right_customer_service);
        closeButton = view.findViewById(R.id.ll_state_container);
        sideButton = view.findViewById(R.id.iv_in_map_customer_service);
        cateringTitle = view.findViewById(R.id.layout_catering_order_detail_title);
        primaryButton = view.findViewById(R.id.iv_catering_back);
        secondaryButton = view.findViewById(R.id.iv_customer_service_in_catering_order);
        tabLayout = view.findViewById(R.id.catering_title_tabs);
        cateringStub = view.findViewById(R.id.stub_catering_progress);
        stubView = view.findViewById(R.id.stub_food_status);
        bottomButton = view.findViewById(R.id.tv_error_action);
        statusView = view.findViewById(R.id.tv_order_status);
        poiView = view.findViewById(R.id.tv_order_poi);
        refreshLayout = view.findViewById(R.id.refresh_order_detail);
        // Positions are read from and set on the ListView inside the pull-to-refresh wrapper, not
        // on the wrapper.
        detailList = refreshLayout.getRefreshableView();
        totalView = view.findViewById(R.id.tv_order_total);
        RecyclerView actions = view.findViewById(R.id.rv_order_actions);
        // The order's action buttons sit in one horizontal row, filled through actionAdapter in
        // showOrder.
        actions.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        actions.setAdapter(actionAdapter);
        errorView = view.findViewById(R.id.ll_order_error);
        errorText = view.findViewById(R.id.tv_order_error);
        statusPanel = view.findViewById(R.id.fl_status_panel);
        orderList = view.findViewById(R.id.rv_status_records);
        orderList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void showOrder(OrderDetail orderDetail) {
        // Ends the pull-to-refresh before binding, so the spinner stops whichever fields follow.
        refreshLayout.onRefreshComplete();
        errorView.setVisibility(View.GONE);
        int status = OrderDetail.getStatus(orderDetail);
        // Without a status view the text is cleared, so a previous order's status does not linger.
        statusView.setText(orderDetail.detailStatusView == null ? "" : orderDetail.detailStatusView.statusText);
        poiView.setText(orderDetail.poiName);
        totalView.setText(rootView.getContext().getString(R.string.trade_order_total, OrderManager.price(orderDetail.totalPrice)));
        actionAdapter.setButtons(orderDetail.orderId, orderDetail.getButtons());
        // Each load replaces these tags, so they always hold the order shown last.
        customerServiceButton.setTag(orderDetail);
        sideButton.setTag(orderDetail);
        secondaryButton.setTag(orderDetail);
        boolean catering = orderDetail.type == OrderDetail.TYPE_CATERING;
        // Exactly one of the two title bars is visible: catering shows its own bar, any other type
        // the plain one.
        plainTitle.setVisibility(catering ? View.GONE : View.VISIBLE);
        cateringTitle.setVisibility(catering ? View.VISIBLE : View.GONE);
        if (catering && !cateringInflated) {
            cateringInflated = true;
            // The tag is set just before the first inflation, the only time this branch runs.
            cateringStub.setTag(orderDetail);
            cateringStub.inflate();
        }
        // The two checks are independent: a catering order with status 30 inflates both stubs, and
        // a plain order with status 30 inflates only the food status one.
        if (status == STATUS_DELIVERING && !foodStatusInflated) {
            foodStatusInflated = true;
            stubView.inflate();
        }
        // Runs last, so the listener sees the views already bound.
        if (infoListener != null) {
            infoListener.onOrderLoaded(orderDetail);
        }
    }

    @Override
    public void showLoadError(Message2 message) {
        // The error row stays visible until the next showOrder hides it.
        refreshLayout.onRefreshComplete();
        errorText.setText(message.getMessage());
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStatusPanel(boolean show) {
        statusPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** An order's button failed: its message. */
    public void showError(String message) {
        ToastUtils2.show(message);
    }

    /** A deleted order leaves the page. */
    public void onActionSuccess(int action, Object result) {
        // Only a delete closes the page, and only when the view's context is an Activity; any
        // other result leaves the page open.
        if (action == ActionBinder.ACTION_DELETE && rootView.getContext() instanceof Activity) {
            ((Activity) rootView.getContext()).finish();
        }
    }

    /** The goods list keeps its place while the page is away. */
    public void onPause() {
        // Overwrites any position that restoreState put in.
        listPosition = detailList.getFirstVisiblePosition();
    }

    public void onResume() {
        // The range check skips a position the list no longer reaches: with 5 saved and only 3
        // rows loaded, nothing is selected.
        if (listPosition > 0 && listPosition < detailList.getCount()) {
            detailList.setSelection(listPosition);
        }
    }

    public void saveState(Bundle bundle) {
        // Saves the live first visible row rather than listPosition.
        bundle.putInt(KEY_LIST_POSITION, detailList.getFirstVisiblePosition());
    }

    public void restoreState(@Nullable Bundle bundle) {
        if (bundle != null) {
            // A bundle without the key gives 0, so onResume then selects nothing.
            listPosition = bundle.getInt(KEY_LIST_POSITION, 0);
        }
    }

    public void destroy() {
        infoListener = null;
        refreshLayout.setOnRefreshListener(null);
        tabLayout.setOnTitleSelectedListener(null);
    }
}
