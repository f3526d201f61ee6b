/*
 * Keeps the current tab's loaded orders in one list, with the last page loaded, the first page's
 * size and whether more pages exist; only load fills them. Each load first unsubscribes the load
 * still in flight, so an older answer cannot land after a newer request starts. updateOrder finds
 * the page holding an order by dividing its index by the first page's size and reloads that page
 * alone, falling back to a full refresh when the order cannot be placed. Both kinds of request
 * call the view back on the Android main thread.
 */
package com.meituan.retail.c.android.trade.order.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.c.android.trade.api.OrderService;
import com.meituan.retail.c.android.trade.model.order.OrderModel;
import com.meituan.retail.c.android.trade.model.order.OrderType;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the user's orders of the selected tab page by page (the list type is the tab's order
 * type) and hands them to the view: a first page replaces the list, a later one is appended, and
 * the last page is flagged. An order that changed is loaded again with its page and replaced in
 * place, or the list reloads when it has left the tab.
 */
public class OrderPresenter {
    /**
     * Bits passed to onOrdersLoaded: a later page that is the last gives 1 | 2 = 3, and a first
     * page with more to come gives 0.
     */
    static final int FLAG_APPEND = 1;
    static final int FLAG_LAST_PAGE = 2;

    private final OrderListView view;
    private final OrderType[] types;
    private final List<OrderModel.OrderItem> orders = new ArrayList<>();
    /**
     * ALL when no tab types were given.
     */
    private OrderType currentType;
    /**
     * Pages are numbered from 0; this is the last page that loaded successfully.
     */
    private int page;
    /**
     * Number of orders on the first page, used as the page size; it is 0 before the first page
     * loads or when that page was empty.
     */
    private int pageSize;
    private boolean hasMore;
    private long userId;
    /**
     * Only load's subscription is kept here; updateOrder's request is not, so destroy cannot
     * cancel it.
     */
    private Subscription request;

    public OrderPresenter(OrderListView view, OrderType[] types) {
        this.view = view;
        this.types = types;
        this.currentType = types.length == 0 ? OrderType.ALL : types[0];
    }

    public OrderType getTabType(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return types[position];
    }

    public OrderType getCurrentType() {
        return currentType;
    }

    /** The signed-in user whose orders are listed; another user's list is loaded anew. */
    public void setUserId(long userId) {
        // Going from 0 to a user only records the user; 42 to 7 reloads, while 42 to 42 does not.
        boolean changed = this.userId != 0 && this.userId != userId;
        this.userId = userId;
        if (changed) {
            refresh();
        }
    }

    public void selectTab(int position) {
        currentType = types[position];
        refresh();
    }

    /** Selects the tab of the type, when the list has one. */
    public void switchTo(OrderType type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                // Only asks the view; currentType changes only when selectTab(int) is called.
                view.selectTab(i);
                return;
            }
        }
    }

    public void refresh() {
        load(0);
    }

    /** Loads the next page; false when the last page is already in. */
    public boolean loadMore() {
        // Hides the view's loading state even though no request starts.
        if (!hasMore) {
            view.hideLoading();
            return false;
        }
        load(page + 1);
        return true;
    }

    @Nullable
    public OrderModel.OrderItem findOrder(long orderId) {
        int index = indexOf(orderId);
        return index < 0 ? null : orders.get(index);
    }

    public void updateOrder(final long orderId) {
        final int index = indexOf(orderId);
        // An order not in the list, or no known page size, reloads the whole tab instead.
        if (index < 0 || pageSize == 0) {
            refresh();
            return;
        }
        // With pages of 20, index 45 is on page 45 / 20 = 2, the third page, which holds items 40
        // to 59.
        ApiClient.getInstance().create(OrderService.class).getOrderList(currentType.ordinal(), index / pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<OrderModel, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable OrderModel data) {
                        for (OrderModel.OrderItem item : data == null ? new ArrayList<OrderModel.OrderItem>() : data.getOrders()) {
                            // Checks again that the index still holds this order, since the list
                            // may have been reloaded while this request ran.
                            if (item.orderId == orderId && index < orders.size() && orders.get(index).orderId == orderId) {
                                orders.set(index, item);
                                view.updateOrder(item, index);
                                return;
                            }
                        }
                        // The order is not on that page, for example after it left the tab, so the
                        // whole list reloads.
                        refresh();
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        // Failure only reports the error; the list keeps its stale row.
                        view.onLoadFailed(new Message2(response.status, response.getErrorMessage()));
                    }
                });
    }

    public void destroy() {
        if (request != null) {
            request.unsubscribe();
        }
    }

    private int indexOf(long orderId) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).orderId == orderId) {
                return i;
            }
        }
        return -1;
    }

    private void load(final int requestedPage) {
        // Unsubscribes the previous load so its answer cannot mix with this one.
        destroy();
        view.showLoading();
        request = ApiClient.getInstance().create(OrderService.class).getOrderList(currentType.ordinal(), requestedPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<OrderModel, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable OrderModel data) {
                        view.hideLoading();
                        OrderModel model = data == null ? new OrderModel() : data;
                        // Only a first page clears the list and sets the page size; later pages
                        // are appended.
                        if (requestedPage == 0) {
                            orders.clear();
                            pageSize = model.getOrders().size();
                        }
                        orders.addAll(model.getOrders());
                        // page moves on only after a success, so a failed loadMore asks for the
                        // same next page again.
                        page = requestedPage;
                        hasMore = model.hasMore;
                        view.onOrdersLoaded(model, (requestedPage > 0 ? FLAG_APPEND : 0) | (model.hasMore ? 0 : FLAG_LAST_PAGE));
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                        // The list and page stay as they were, so a retry starts from the same
                        // state.
                        view.hideLoading();
                        view.onLoadFailed(new Message2(response.status, response.getErrorMessage()));
                    }
                });
    }
}
