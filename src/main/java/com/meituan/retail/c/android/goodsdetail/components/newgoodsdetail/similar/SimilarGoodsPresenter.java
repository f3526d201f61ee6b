/*
 * Drives the similar-goods panel. The constructor fills the view's tip, show makes the panel
 * visible, pauses the banner under pageKey and requests goods unless a request has already
 * succeeded, and dismiss reverses those steps. The shared state is request and loaded. release
 * cancels a pending request and also runs before each new one.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.similar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wiget.NewGoodsDetailFooterBar;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailModel;
import com.meituan.retail.c.android.goodsdetail.ui.banner.manager.BannerHelper;
import com.meituan.retail.c.android.goodsdetail.ui.similar.GoodsDetailSimilarView;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.poi.PoiManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The panel of goods like a sold-out sku over the new goods-detail page: the detail's tip, then the
 * store's goods like it, loaded when the panel first shows. While it shows the page's banner
 * pauses; closing it (its tip) brings the footer's entry to it back.
 */
public class SimilarGoodsPresenter {

    /**
     * The largest number of goods the request asks for, passed as its limit.
     */
    private static final int LIMIT = 10;

    private final Context context;
    private final GoodsDetailSimilarView view;
    private final NewGoodsDetailFooterBar footerBar;
    private final long skuId;
    private final String pageKey;
    /**
     * The pending request, or null; it is kept so that a new load or release can cancel it.
     */
    private Subscription request;
    /**
     * Set only on a non-null result with a list, so a failure or an empty body lets the next show
     * ask again.
     */
    private boolean loaded;

    public SimilarGoodsPresenter(Context context, GoodsDetailSimilarView view, GoodsDetailModel detail,
            NewGoodsDetailFooterBar footerBar, long skuId, String pageKey) {
        this.context = context;
        this.view = view;
        this.footerBar = footerBar;
        this.skuId = skuId;
        this.pageKey = pageKey;
        // The tip's listener is dismiss, so tapping the tip closes the panel.
        view.setSourceId(skuId).setTipText(detail.tipBar, detail.styleMap).setTipListener(this::dismiss);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        BannerHelper.getInstance().pause(pageKey);
        if (!loaded) {
            load();
        }
    }

    private void load() {
        // Cancels any request still running, so two answers never race to fill the view.
        release();
        request = ApiClient.getInstance().create(GoodsApi.class)
                .getSimilarGoods(PoiManager.getInstance().getPoiId(), skuId, LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SimilarGoodsResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable SimilarGoodsResult data) {
                        // A null body or null list leaves loaded false, but an empty list still
                        // counts as loaded.
                        if (data != null && data.itemList != null) {
                            loaded = true;
                            view.setGoods(data.itemList, data.styleMap);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // The panel keeps its tip; the next show asks again.
                    }
                });
    }

    public boolean isShowing() {
        // Visibility is the only record of whether the panel shows; no separate flag is kept.
        return view.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        view.setVisibility(View.GONE);
        // Brings the footer's entry to the panel back so it can be opened again. The banner
        // resumes under the same pageKey that show paused.
        footerBar.showSimilarPanel();
        BannerHelper.getInstance().resume(pageKey);
    }

    public void release() {
        if (request != null) {
            request.unsubscribe();
            request = null;
        }
    }
}
