/*
 * Builds a new dialog over the current activity on each show, with minus and plus buttons around
 * the quantity and a title made of the spec values. The quantity lives on the popup, not the
 * dialog, so a reopened popup starts at the count left from the last time. Confirming builds a
 * goods from the sku id, the quantity and the first spec choice, reports it, then dismisses. The
 * dismiss listener then reports the same goods again, so after a confirm both callbacks get one
 * object.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.model.goods.Goods;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.core.android.app.AppContext;

import java.util.List;

/**
 * The spec choice of the new goods-detail page, over the page in front: the sku's chosen specs,
 * its quantity (at least 1) and the confirm button. Confirming hands the chosen goods to the
 * listener; closing tells it the goods confirmed last, or null when none was.
 */
public class SkuSelectPopup {

    public interface SkuSelectListener {
        void onSkuConfirmed(@Nullable Goods goods);

        void onSkuDismissed(@Nullable Goods goods);
    }

    private final long skuId;
    @Nullable
    private final List<SkuSpecChoices> specChoices;
    private SkuSelectListener listener;
    private Dialog dialog;
    /**
     * Starts at 1 and the minus button never takes it lower; the plus button has no upper bound.
     */
    private int quantity = 1;
    /**
     * Cleared at each show, so closing without a confirm in that showing reports null to
     * onSkuDismissed.
     */
    private Goods confirmed;

    public SkuSelectPopup(long skuId, @Nullable List<SkuSpecChoices> specChoices) {
        this.skuId = skuId;
        this.specChoices = specChoices;
    }

    public void setSkuSelectListener(SkuSelectListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // With no activity to attach to, or a dialog already up, nothing is shown and neither
        // confirmed nor the dialog is touched.
        if (activity == null || isShowing()) {
            return;
        }
        confirmed = null;
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.goods_detail_view_sku_selector);
        TextView quantityView = dialog.findViewById(R.id.tv_sku_selector_quantity);
        quantityView.setText(String.valueOf(quantity));
        ((TextView) dialog.findViewById(R.id.tv_sku_selector_title)).setText(specText());
        dialog.findViewById(R.id.btn_sku_selector_minus).setOnClickListener(v -> {
            // At 1 the minus button leaves the count at 1.
            quantity = Math.max(1, quantity - 1);
            quantityView.setText(String.valueOf(quantity));
        });
        dialog.findViewById(R.id.btn_sku_selector_plus).setOnClickListener(v -> {
            quantity++;
            quantityView.setText(String.valueOf(quantity));
        });
        dialog.findViewById(R.id.btn_sku_selector_confirm).setOnClickListener(v -> {
            confirmed = new Goods();
            confirmed.skuId = skuId;
            confirmed.quantity = String.valueOf(quantity);
            confirmed.processService = specChoices == null || specChoices.isEmpty() ? null : specChoices.get(0);
            if (listener != null) {
                listener.onSkuConfirmed(confirmed);
            }
            // Dismissing after the confirm callback fires the dismiss listener with confirmed
            // already set.
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onSkuDismissed(confirmed);
            }
        });
        dialog.show();
    }

    /** The chosen specs' values, one after the other. */
    private String specText() {
        StringBuilder text = new StringBuilder();
        if (specChoices != null) {
            for (SkuSpecChoices choice : specChoices) {
                if (choice != null && choice.attrValue != null) {
                    // Values are separated by single spaces, and null choices and null values are
                    // skipped, so the values 500g, null and sliced give "500g sliced".
                    text.append(text.length() == 0 ? "" : " ").append(choice.attrValue);
                }
            }
        }
        return text.toString();
    }
}
