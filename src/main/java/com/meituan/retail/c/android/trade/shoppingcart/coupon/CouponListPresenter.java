/*
 * Fetches the cart's coupons for the current store in pages of PAGE_SIZE and hands each page to a
 * CouponListCallback on the main thread. The constructor starts the first request, so the callback
 * must be ready to receive calls before the presenter is built; later pages come from further load
 * calls. offset is the only state: it counts the coupons received so far, is the start of the next
 * request, and tells whether a result is the first page.
 */
package com.meituan.retail.c.android.trade.shoppingcart.coupon;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.trade.api.ApiClient;
import com.meituan.retail.c.android.trade.api.CouponApi;
import com.meituan.retail.c.android.trade.model.shoppingcart.CouponListData;
import com.meituan.retail.c.android.trade.model.shoppingcart.CouponListItemData;
import com.meituan.retail.c.android.trade.model.shoppingcart.EmptyItemData;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the cart store's coupons page by page for the coupon sheet, the first page as soon as it is
 * made; a list that is all loaded ends with an EmptyItemData row.
 */
public class CouponListPresenter {

    private static final int PAGE_SIZE = 20;

    private final CouponListView.CouponListCallback callback;
    private int offset;

    public CouponListPresenter(CouponListView.CouponListCallback callback) {
        this.callback = callback;
        load();
    }

    /** Loads the next page. */
    public void load() {
        // offset is read when the request is built, so it asks for the coupons after those already
        // delivered; results are observed on the main thread so the callback can touch views.
        ApiClient.getInstance().create(CouponApi.class)
                .getCartCoupons(PoiManager.getInstance().getPoiId(), offset, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<CouponListData, ResponseError>() {
                    @Override
                    public void onSuccess(@Nullable CouponListData data) {
                        onLoaded(data);
                    }

                    @Override
                    public void onFailure(NetworkResponse<ResponseError> response) {
                        // A failed first page leaves nothing to show, so the sheet is closed; a
                        // failed later page appends an empty Items and leaves offset unchanged, so
                        // the next load asks for the same page again.
                        if (offset == 0) {
                            callback.onClose();
                        } else {
                            callback.appendItems(new Items());
                        }
                    }
                });
    }

    private void onLoaded(@Nullable CouponListData data) {
        // A null response counts as an empty page.
        List<CouponListItemData> coupons = data == null ? new ArrayList<>() : data.couponUserList;
        // Read before offset moves, since offset grows on the next line.
        boolean firstPage = offset == 0;
        offset += coupons.size();
        // Example: with total 45, pages of 20, 20 and 5 move offset to 20, 40, then 45; only the
        // third page meets offset >= total, so only it ends with the EmptyItemData row.
        boolean noMore = data == null || coupons.isEmpty() || offset >= data.total;
        // An empty first page shows the empty view and returns early, so no end row, tracking or
        // onNoMoreData call follows.
        if (firstPage && coupons.isEmpty()) {
            callback.setEmptyState(true);
            return;
        }
        Items items = new Items(coupons);
        if (noMore) {
            items.add(new EmptyItemData());
        }
        if (firstPage) {
            callback.setEmptyState(false);
            callback.showItems(items);
        } else {
            callback.appendItems(items);
        }
        if (!coupons.isEmpty()) {
            callback.trackCoupons(coupons);
        }
        if (noMore) {
            callback.onNoMoreData();
        }
    }
}
