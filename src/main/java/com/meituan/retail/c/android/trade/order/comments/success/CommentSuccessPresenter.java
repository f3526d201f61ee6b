/*
 * Fills the after-comment page: a thank-you header, then the user's other orders still waiting for
 * a comment, one server page at a time. init must come before load, because the header reads the
 * shared flag when it binds and each page filters out the order just commented on. rows holds the
 * accumulated list. load resets it to the header alone, and each loaded page appends rows for new
 * orders. Every result, success or failure, hands the view a fresh copy of the whole list.
 */
package com.meituan.retail.c.android.trade.order.comments.success;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.meituan.retail.c.android.adapter.AddressItem;
import com.meituan.retail.c.android.adapter.ItemViewHolder;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.OrderService;
import com.meituan.retail.c.android.trade.model.order.OrderModel;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads, page by page, the user's other orders that wait for a comment (list type 3), and shows
 * them under a header that thanks for the comment just sent (and for sharing it, with points).
 */
public class CommentSuccessPresenter {
    /**
     * The order list type the server uses for orders waiting for a comment.
     */
    static final int LIST_TYPE_TO_COMMENT = 3;
    private final Activity activity;
    private final CommentSuccessView.CommentSuccessListener view;
    /**
     * The accumulated list; index 0 is always the header added by load.
     */
    private final List<AddressItem> rows = new ArrayList<>();
    private long orderId;
    private boolean shared;
    private int page;

    public CommentSuccessPresenter(Activity activity, CommentSuccessView.CommentSuccessListener view) {
        this.activity = activity;
        this.view = view;
    }

    public void init(long orderId, boolean shared) {
        this.orderId = orderId;
        this.shared = shared;
    }

    public void load() {
        // Starts over from page 0 with only the header, so a reload never keeps rows from an
        // earlier pass.
        page = 0;
        rows.clear();
        rows.add(new HeaderRow());
        request();
    }

    public void loadMore() {
        // The page is advanced before the request; onFailure takes it back.
        page++;
        request();
    }

    private void request() {
        ApiClient.getInstance().create(OrderService.class).getOrderList(LIST_TYPE_TO_COMMENT, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<OrderModel, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable OrderModel data) {
                        showPage(data);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        // Undoes loadMore's increment so the next loadMore asks for the same page
                        // again; page 0 is never taken below zero. The unchanged list is still
                        // shown.
                        if (page > 0) {
                            page--;
                        }
                        view.showComments(new ArrayList<>(rows));
                    }
                });
    }

    private void showPage(@Nullable OrderModel data) {
        // Builds into a copy so that findCommentItem can match against the rows already shown.
        // Example: on page 1, an order already shown from page 0 gets back its existing row, the
        // contains check fails, and the order is not added twice.
        List<AddressItem> shown = new ArrayList<>(rows);
        for (OrderModel.OrderItem order : data == null ? new ArrayList<OrderModel.OrderItem>() : data.getOrders()) {
            // the order just commented on no longer waits
            if (order.orderId != orderId) {
                AddressItem row = view.findCommentItem(shown, order);
                if (!shown.contains(row)) {
                    shown.add(row);
                }
            }
        }
        rows.clear();
        rows.addAll(shown);
        // Only the header remains, meaning no other order is waiting for a comment.
        if (rows.size() == 1) {
            view.onEmpty();
        }
        view.showComments(new ArrayList<>(rows));
        // A null answer is treated like a last page, so pulling up stops asking.
        if (data == null || !data.hasMore) {
            view.disableRefresh();
        }
    }

    /**
     * Reads the outer shared flag at bind time, so it picks the thank-you text that also mentions
     * sharing when the comment was shared.
     */
    private class HeaderRow implements AddressItem {
        @Override
        public int getLayoutId() {
            return R.layout.trade_view_item_comments_succ_header;
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, int position) {
            ((TextView) holder.getView(R.id.tv_comment_success)).setText(
                    shared ? R.string.trade_comment_success_shared : R.string.trade_comment_success);
        }
    }
}
