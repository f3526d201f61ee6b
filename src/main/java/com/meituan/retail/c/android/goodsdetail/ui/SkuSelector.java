package com.meituan.retail.c.android.goodsdetail.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.model.goods.Goods;
import com.meituan.retail.c.android.model.goods.GoodsDetail;

/**
 * The spec selector over the goods-detail page: the quantity of the sku (from the goods' minimum,
 * at most its order limit when it has one) and the confirm button. Each change and the confirm go
 * to the callback as the chosen goods.
 */
public class SkuSelector {

    public interface Callback {
        void onSelectionChanged(@Nullable Goods goods);

        void onConfirm(@Nullable Goods goods);
    }

    private long skuId;
    private Callback callback;
    private GoodsDetail detail;
    private Dialog dialog;
    private TextView quantityView;
    private int quantity;

    public SkuSelector(long skuId) {
        this.skuId = skuId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    /** The detail whose specs it offers. */
    public void bindModel(GoodsDetail detail) {
        this.detail = detail;
        quantity = minimum();
    }

    /** Forgets the detail and the chosen quantity (a new sku). */
    public void reset() {
        hide();
        detail = null;
        quantity = 0;
    }

    /** It has something to offer: a detail with specs of a goods in stock. */
    public boolean canShow() {
        return detail != null && detail.choiceEnable && !detail.isOffLine;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setQuantity(String quantity) {
        try {
            this.quantity = Integer.parseInt(quantity);
        } catch (NumberFormatException e) {
            return;
        }
        if (quantityView != null) {
            quantityView.setText(quantity);
        }
    }

    public void show(Activity activity) {
        if (!canShow() || isShowing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.goods_detail_view_sku_selector);
        quantityView = (TextView) dialog.findViewById(R.id.tv_sku_selector_quantity);
        quantityView.setText(String.valueOf(quantity));
        ((TextView) dialog.findViewById(R.id.tv_sku_selector_title)).setText(detail.skuTitle == null ? null : detail.skuTitle.text);
        dialog.findViewById(R.id.btn_sku_selector_minus).setOnClickListener(v -> change(quantity - 1));
        dialog.findViewById(R.id.btn_sku_selector_plus).setOnClickListener(v -> change(quantity + 1));
        dialog.findViewById(R.id.btn_sku_selector_confirm).setOnClickListener(v -> {
            Goods goods = goods();
            dialog.dismiss();
            if (callback != null) {
                callback.onConfirm(goods);
            }
        });
        dialog.show();
    }

    private int minimum() {
        try {
            return Math.max(1, Integer.parseInt(detail.minNum));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private void change(int to) {
        if (to < minimum() || detail.orderMax > 0 && to > detail.orderMax) {
            return;
        }
        quantity = to;
        quantityView.setText(String.valueOf(to));
        if (callback != null) {
            callback.onSelectionChanged(goods());
        }
    }

    private Goods goods() {
        Goods goods = new Goods();
        goods.skuId = skuId;
        goods.quantity = String.valueOf(quantity);
        return goods;
    }
}
