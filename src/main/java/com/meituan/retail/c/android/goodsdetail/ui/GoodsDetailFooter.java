package com.meituan.retail.c.android.goodsdetail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.goods.GoodsOperationResult;

/**
 * The goods-detail page's footer: a tip line, the cart button and the add button. The add button
 * asks its listener first (the offline footer's listener adds to the store's cart itself); else
 * it opens the spec selector when the goods has specs, or adds one to the cart. A click that the
 * selector's confirm makes (tagged true) has already added.
 */
public class GoodsDetailFooter extends LinearLayout implements View.OnClickListener {

    public interface OnAddToCartClickListener {
        /** True when the listener took the click. */
        boolean onAddToCartClick();
    }

    private TextView tipView;
    private TextView cartButton;
    private TextView addButton;
    private OnAddToCartClickListener addToCartClickListener;
    private GoodsDetailPresenter presenter;

    public GoodsDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipView = (TextView) findViewById(R.id.tv_goods_detail_footer_tip);
        cartButton = (TextView) findViewById(R.id.btn_go_to_shopping_cart);
        addButton = (TextView) findViewById(R.id.btn_add_to_shopping_cart);
        cartButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public void bindPresenter(GoodsDetailPresenter presenter) {
        this.presenter = presenter;
        if (presenter.isSubscribeVisible()) {
            tipView.setText(presenter.isSubscribed() ? R.string.goods_detail_already_set_goods_subscription : R.string.goods_detail_set_goods_subscription);
            tipView.setVisibility(VISIBLE);
        }
    }

    public void setOnAddToCartClickListener(OnAddToCartClickListener listener) {
        this.addToCartClickListener = listener;
    }

    /** A sold-out goods can't be added. */
    public void showGoodsDetail(GoodsDetail detail) {
        addButton.setEnabled(!detail.isOffLine);
        if (detail.isOffLine) {
            addButton.setText(R.string.goods_detail_sold_out);
        }
    }

    /** The arrival subscription of a sold-out goods: 1 subscribed, else not yet. */
    public void showSubscribeStatus(GoodsOperationResult result) {
        tipView.setText(result.status == 1 ? R.string.goods_detail_already_set_goods_subscription : R.string.goods_detail_set_goods_subscription);
        tipView.setVisibility(VISIBLE);
    }

    /** A goods that the page points to (e.g. one in stock like this one). */
    public void showGoods(GoodsItem item) {
        if (item.skuTitle != null && !TextUtils.isEmpty(item.skuTitle.text)) {
            tipView.setText(item.skuTitle.text);
            tipView.setVisibility(VISIBLE);
        }
    }

    /** The tip line goes. */
    public void collapse() {
        tipView.setVisibility(GONE);
    }

    public void setAddButton(boolean enabled, String text) {
        addButton.setEnabled(enabled);
        if (text != null) {
            addButton.setText(text);
        }
    }

    /** A null text keeps the button's word. */
    public void setCartButtonText(boolean enabled, String text) {
        cartButton.setEnabled(enabled);
        if (text != null) {
            cartButton.setText(text);
        }
    }

    public void showAddSuccess() {
        tipView.setText(R.string.goods_detail_add_goods_to_shopping_cart_success);
        tipView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == cartButton) {
            GoodsDetailEventHub.startShoppingCart(getContext());
            return;
        }
        boolean fromSelector = Boolean.TRUE.equals(view.getTag());
        view.setTag(null);
        if (addToCartClickListener != null && addToCartClickListener.onAddToCartClick()) {
            return;
        }
        if (fromSelector || presenter == null || !presenter.isCartEnabled()) {
            return;
        }
        GoodsDetail detail = presenter.getGoodsDetail();
        if (detail.choiceEnable) {
            presenter.showSkuSelector();
        } else {
            presenter.addToCart(presenter.getSkuId(), "1", "");
        }
    }
}
