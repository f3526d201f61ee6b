/*
 * Shows and hides a similar-goods view pinned above the footer inside the given root layout, and
 * fetches up to LIMIT goods for the current sku on each show. Attachment to the root is the only
 * showing state: show adds the view once, refreshes its tip and goods on every call, and hide
 * detaches it. Showing tells BannerHelper to hide the entry under bannerKey, and hiding tells it
 * to show that entry again, so calls should come in pairs.
 */
package com.meituan.retail.c.android.goodsdetail.ui.similar;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.category.model.SimilarGoodsResult;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.model.goods.GoodsDetailModel;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailFooter;
import com.meituan.retail.c.android.goodsdetail.ui.GoodsDetailPresenter;
import com.meituan.retail.c.android.goodsdetail.ui.banner.manager.BannerHelper;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The panel of goods like the page's sku, over the page above its footer: the model's red tip and
 * the store's similar goods. The banner pauses while it shows.
 */
public class SimilarGoodsPanel {

    private static final int LIMIT = 20;

    private final GoodsDetailModel model;
    private final RelativeLayout root;
    private final GoodsDetailPresenter presenter;
    private final GoodsDetailSimilarView view;
    /**
     * Changed by setSkuId; only the next show reads it, so a panel already showing keeps its goods
     * until show runs again.
     */
    private long skuId;
    private String bannerKey;

    public SimilarGoodsPanel(Context context, GoodsDetailModel model, GoodsDetailFooter footer, RelativeLayout root,
            GoodsDetailPresenter presenter, long skuId, String bannerKey) {
        this.model = model;
        this.root = root;
        this.presenter = presenter;
        this.skuId = skuId;
        this.bannerKey = bannerKey;
        this.view = new GoodsDetailSimilarView(context);
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setBannerKey(String bannerKey) {
        this.bannerKey = bannerKey;
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    public void show() {
        if (!isShowing()) {
            // Full width (-1) and content height (-2).
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            params.addRule(RelativeLayout.ABOVE, R.id.layout_footer);
            root.addView(view, params);
        }
        // Runs on every show, attached or not, so a repeated call refreshes the tip and source id.
        view.setSourceId(skuId).setTipText(model.tipBar, model.styleMap);
        BannerHelper.getInstance().onHide(bannerKey);
        // Each show sends a new request; its result reaches the view on the main thread even if
        // hide ran in the meantime.
        ApiClient.getInstance().create(GoodsApi.class).getSimilarGoods(presenter.getPoiId(), skuId, LIMIT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<SimilarGoodsResult, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable SimilarGoodsResult result) {
                        // A null result or list leaves the previous goods in place.
                        if (result != null && result.itemList != null) {
                            view.setGoods(result.itemList, result.styleMap);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                    }
                });
    }

    public void hide() {
        root.removeView(view);
        // Runs whether or not the view was attached.
        BannerHelper.getInstance().onShow(bannerKey);
    }
}
