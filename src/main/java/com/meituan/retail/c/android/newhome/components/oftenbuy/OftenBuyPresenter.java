/*
 * Drives the often-bought page through the contract's view, fetching each module from the
 * repository for the store PoiManager reports. load asks for the recent module first. Only when
 * that succeeds does it hide the status and start the hot and list requests, which run side by
 * side. shown and total are set by the first list page and advanced by loadMore; they decide
 * whether loadMore asks for anything. loadingMore keeps at most one further page in flight.
 */
package com.meituan.retail.c.android.newhome.components.oftenbuy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.NetworkCallback;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.newhome.model.oftenbuy.OftenBuyGoodsData;
import com.meituan.retail.c.android.poi.PoiManager;

/**
 * Loads the often-bought page for the app's store: the recent sale module first (its failure is
 * the page's), then the hot sale module and the first page of the goods list; more goods a page
 * at a time while the list holds more than are shown.
 */
public class OftenBuyPresenter implements OftenBuyContract.Presenter {
    /**
     * Every request asks for this many goods. loadMore's offset is the count already shown, so
     * page two starts at offset 20 when the first page held 20.
     */
    static final int PAGE_SIZE = 20;
    private final OftenBuyContract.ViewContract view;
    private final OftenBuyRepository repository;
    private int shown;
    private int total;
    private boolean loadingMore;

    public OftenBuyPresenter(OftenBuyContract.ViewContract view, OftenBuyRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void load() {
        // Without a valid store, nothing is requested and the view is sent to showContent.
        if (!PoiManager.getInstance().hasValidPoi()) {
            view.showContent();
            return;
        }
        view.showLoading();
        final long poiId = PoiManager.getInstance().getPoiId();
        repository.load(poiId, OftenBuyRepository.MODULE_RECENT, 0, PAGE_SIZE, new NetworkCallback<OftenBuyGoodsData, ApiError>() {
            @Override
            public void onSuccess(@Nullable OftenBuyGoodsData data) {
                view.hideStatus();
                view.showRecentSale(data);
                loadHotSale(poiId);
                loadGoods(poiId);
            }

            @Override
            public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                // A response code of -1 shows the empty state; any other failure is passed to
                // showError.
                if (response.getCode() == -1) {
                    view.showEmpty();
                } else {
                    view.showError(response);
                }
            }
        });
    }

    private void loadHotSale(long poiId) {
        repository.load(poiId, OftenBuyRepository.MODULE_HOT, 0, PAGE_SIZE, new NetworkCallback<OftenBuyGoodsData, ApiError>() {
            @Override
            public void onSuccess(@Nullable OftenBuyGoodsData data) {
                view.showGuessLike(data);
            }
        });
    }

    private void loadGoods(long poiId) {
        // The list and its counters start from zero on each load, so a reload does not append to
        // the former list.
        view.clearGoods();
        shown = 0;
        total = 0;
        repository.load(poiId, OftenBuyRepository.MODULE_LIST, 0, PAGE_SIZE, new NetworkCallback<OftenBuyGoodsData, ApiError>() {
            @Override
            public void onSuccess(@Nullable OftenBuyGoodsData data) {
                // A null answer or null goods counts as zero shown and zero total, which keeps
                // loadMore from firing.
                shown = data == null || data.oftenBuyGoodsItems == null ? 0 : data.oftenBuyGoodsItems.size();
                total = data == null ? 0 : data.skusAmount;
                view.showGoodsList(data, total);
            }

            @Override
            public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                // A failed first page is reported through view.showHotSale.
                view.showHotSale(response);
            }
        });
    }

    @Override
    public void loadMore() {
        // Example: with total 45 and shown 20, it asks from offset 20; then from offset 40 once
        // shown is 40. At 45, or while a request is out, it returns without asking.
        if (loadingMore || shown >= total) {
            return;
        }
        loadingMore = true;
        repository.load(PoiManager.getInstance().getPoiId(), OftenBuyRepository.MODULE_LIST, shown, PAGE_SIZE,
                new NetworkCallback<OftenBuyGoodsData, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable OftenBuyGoodsData data) {
                        loadingMore = false;
                        if (data == null || data.oftenBuyGoodsItems == null || data.oftenBuyGoodsItems.isEmpty()) {
                            // The list ended before its count: nothing more to ask for.
                            total = shown;
                            return;
                        }
                        shown += data.oftenBuyGoodsItems.size();
                        view.appendGoods(data.oftenBuyGoodsItems);
                    }

                    @Override
                    public void onFailure(@NonNull NetworkResponse<ApiError> response) {
                        loadingMore = false;
                        view.showHotSale(response);
                    }
                });
    }
}
