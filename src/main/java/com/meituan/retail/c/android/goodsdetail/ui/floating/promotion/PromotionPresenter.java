/*
 * show inflates the layer into the parent, hands mask taps to the activity's back handling and
 * starts a detail request whose result fills the list on the main thread. The promotions are the
 * detail's tip bar when it has text, followed by all its after-price tags. With none, or on
 * failure, the tip view shows a message instead. dismiss unsubscribes and removes the layer. show
 * must run before any result arrives, since the handlers use the views it looks up.
 */
package com.meituan.retail.c.android.goodsdetail.ui.floating.promotion;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.api.ApiClient;
import com.meituan.retail.c.android.category.api.GoodsApi;
import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.model.base.ApiError;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The promotion layer over a page: the promotions of one sku at one store (its red tip bar and
 * its price tags, from the sku's detail), or a tip when it has none. Touching the dimmed area
 * closes the page.
 */
public class PromotionPresenter {

    private final ViewGroup parent;
    private final Activity activity;
    private final long poiId;
    private final long skuId;
    private View layer;
    private LinearLayout promotionList;
    private TextView tipsView;
    private Subscription request;

    public PromotionPresenter(ViewGroup parent, Activity activity, long poiId, long skuId) {
        this.parent = parent;
        this.activity = activity;
        this.poiId = poiId;
        this.skuId = skuId;
    }

    public void show() {
        // Passing parent with attachToRoot false gives the layer the parent's layout params; it is
        // attached by addView below.
        layer = LayoutInflater.from(activity).inflate(R.layout.goodsdetail_layer_promotion, parent, false);
        promotionList = layer.findViewById(R.id.ll_promotion_list);
        tipsView = layer.findViewById(R.id.tv_promotion_tips);
        layer.findViewById(R.id.v_promotion_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed rather than removing the layer here, so the
                // activity's own back handling decides what closes.
                activity.onBackPressed();
            }
        });
        parent.addView(layer);
        // The request starts only after the layer is attached, so either callback finds views to
        // fill.
        request = ApiClient.getInstance().create(GoodsApi.class).getGoodsDetail(poiId, skuId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<GoodsDetail, ApiError>() {
                    @Override
                    public void onSuccess(@Nullable GoodsDetail detail) {
                        showPromotions(detail);
                    }

                    @Override
                    public void onFailure(@NonNull ApiResponse<ApiError> response) {
                        // Every failure shows the same service error text; the response body is
                        // not read.
                        showTips(activity.getString(R.string.net_request_error_service));
                    }
                });
    }

    public void dismiss() {
        if (request != null) {
            // Unsubscribing keeps a late response from writing into a layer that has been removed.
            request.unsubscribe();
        }
        if (layer != null) {
            parent.removeView(layer);
            // With layer null, a second dismiss skips the removal.
            layer = null;
        }
    }

    private void showPromotions(@Nullable GoodsDetail detail) {
        List<StyleText> promotions = new ArrayList<>();
        if (detail != null) {
            // A tip bar plus two price tags gives three rows, with the tip bar first; a tip bar
            // whose text is null is left out.
            if (detail.tipBar != null && detail.tipBar.text != null) {
                promotions.add(detail.tipBar);
            }
            if (detail.afterPriceTags != null) {
                promotions.addAll(detail.afterPriceTags);
            }
        }
        // A null detail ends up here too, because the list stays empty.
        if (promotions.isEmpty()) {
            showTips(activity.getString(R.string.goods_detail_promotion_empty));
            return;
        }
        // Hides any tip left by an earlier call before the rows are shown.
        tipsView.setVisibility(View.GONE);
        // Old rows are cleared so a repeated result does not duplicate them.
        promotionList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (StyleText promotion : promotions) {
            // Inflated against promotionList for its layout params but not attached, because
            // addView attaches it next.
            TextView row = (TextView) inflater.inflate(R.layout.goodsdetail_item_promotion, promotionList, false);
            row.setText(promotion.text);
            promotionList.addView(row);
        }
    }

    private void showTips(String tips) {
        // Rows are cleared so only the message shows.
        promotionList.removeAllViews();
        tipsView.setText(tips);
        tipsView.setVisibility(View.VISIBLE);
    }
}
