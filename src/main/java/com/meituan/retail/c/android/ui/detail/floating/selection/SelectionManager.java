/*
 * Drives the selection sheet through a fixed cycle. setSkuId resets it, bindGoods gives it the
 * loaded goods and decides whether a choice is still needed, show adds the sheet to the container,
 * and confirming calls select. select marks the choice complete, removes the sheet, and then calls
 * first the spec-change listener and then the sku listener. isSelectionComplete is true only once
 * goods is bound and either needs no choice or has been confirmed.
 */
package com.meituan.retail.c.android.ui.detail.floating.selection;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.res.R;

/**
 * The older goods-detail page's selection sheet, shown at the bottom of the page's floating
 * container: the loaded sku's title and spec, and a confirm button. Confirming chooses that spec:
 * the listeners hear the spec change and the chosen sku. A goods with no spec to choose counts as
 * chosen once it is loaded.
 */
public class SelectionManager {

    public interface OnSkuSelectedListener {
        void onSkuSelected(String spec, String skuId, String skuAlias);
    }

    public interface OnSpecChangeListener {
        void onSpecChange(SpecChangeEvent e);
    }

    private final ViewGroup container;
    private final Activity activity;
    /**
     * This is the sku the sheet is for; select sends it as the spec id and, as text, as the sku
     * id.
     */
    private long skuId;
    private GoodsDetail goods;
    private boolean complete;
    /**
     * The sheet last inflated; it is kept after dismiss, but with no parent it no longer counts as
     * showing.
     */
    private View sheet;
    private OnSkuSelectedListener skuSelectedListener;
    private OnSpecChangeListener specChangeListener;

    public SelectionManager(ViewGroup container, Activity activity, long skuId) {
        this.container = container;
        this.activity = activity;
        this.skuId = skuId;
    }

    public void setOnSkuSelectedListener(OnSkuSelectedListener listener) {
        this.skuSelectedListener = listener;
    }

    public void setOnSpecChangeListener(OnSpecChangeListener listener) {
        this.specChangeListener = listener;
    }

    /** Another sku: its goods and choice start over. */
    public void setSkuId(long skuId) {
        // The sheet of the old sku is taken down before its goods is dropped, so it cannot be
        // confirmed for the new id.
        dismiss();
        this.skuId = skuId;
        goods = null;
        complete = false;
    }

    /** The loaded goods of the sku. */
    public void bindGoods(GoodsDetail goods) {
        this.goods = goods;
        // Expects a non-null goods. A goods with choiceEnable false is complete at once; otherwise
        // completion waits for select.
        complete = !goods.choiceEnable;
    }

    public boolean isSelectionComplete() {
        return goods != null && complete;
    }

    public boolean isShowing() {
        return sheet != null && sheet.getParent() != null;
    }

    public void show() {
        // There is no sheet before the goods is loaded, and no second sheet while one is attached.
        if (goods == null || container == null || isShowing()) {
            return;
        }
        // The container is passed for its layout parameters only; the sheet is attached below with
        // bottom gravity.
        sheet = LayoutInflater.from(activity).inflate(R.layout.goods_detail_old_selection, container, false);
        ((TextView) sheet.findViewById(R.id.tv_goods_detail_selection_title))
                .setText(goods.skuTitle == null ? null : goods.skuTitle.text);
        ((TextView) sheet.findViewById(R.id.tv_goods_detail_selection_spec)).setText(goods.getSpecAreaText());
        sheet.findViewById(R.id.btn_goods_detail_selection_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(sheet, lp);
    }

    public void dismiss() {
        if (isShowing()) {
            container.removeView(sheet);
        }
    }

    private void select() {
        String spec = goods.getSpecAreaText();
        // complete is set and the sheet removed before the listeners run, so a listener that
        // checks isSelectionComplete sees true.
        complete = true;
        dismiss();
        if (specChangeListener != null) {
            SpecChangeEvent event = new SpecChangeEvent();
            event.selected = new SpecChangeEvent.Selected();
            event.selected.specKey = spec;
            event.selected.spec = new SpecChangeEvent.Spec();
            // The spec id is the sku id, and the spec's text serves as both its key and its name.
            event.selected.spec.specId = skuId;
            event.selected.spec.specName = spec;
            specChangeListener.onSpecChange(event);
        }
        if (skuSelectedListener != null) {
            // The same spec text is sent as both spec and alias.
            skuSelectedListener.onSkuSelected(spec, String.valueOf(skuId), spec);
        }
    }
}
