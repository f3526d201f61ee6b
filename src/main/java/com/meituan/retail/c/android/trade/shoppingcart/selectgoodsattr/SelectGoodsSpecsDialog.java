package com.meituan.retail.c.android.trade.shoppingcart.selectgoodsattr;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.meituan.retail.c.android.model.goods.Goods;
import com.meituan.retail.c.android.spi.trade.goods.SelectedGoodsSpecs;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.core.android.app.AppContext;

/**
 * The spec choice of one goods item, shown over the page in front: the goods' process-service
 * choice and its quantity. actionType is what the caller does with the choice (kept for it); the
 * specs already picked are handed in before show(). Nothing is shown when no page is in front.
 */
public class SelectGoodsSpecsDialog {
    private final Goods goods;
    private final int actionType;
    private SelectedGoodsSpecs selectedGoodsSpecs;
    private AlertDialog dialog;

    public SelectGoodsSpecsDialog(Goods goods, int actionType) {
        this.goods = goods;
        this.actionType = actionType;
    }

    public void setSelectedGoodsSpecs(SelectedGoodsSpecs selectedGoodsSpecs) {
        this.selectedGoodsSpecs = selectedGoodsSpecs;
    }

    public void show() {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String spec = goods.processService == null || TextUtils.isEmpty(goods.processService.attrValue)
                ? activity.getString(R.string.trade_goods_specs_none) : goods.processService.attrValue;
        String quantity = TextUtils.isEmpty(goods.quantity) ? "1" : goods.quantity;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.trade_goods_specs_title)
                .setMessage(activity.getString(R.string.trade_goods_specs_line, spec, quantity))
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
