package com.meituan.retail.c.android.goodsdetail.ui.similar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.client.android.utils.Styles;

import java.util.Map;

/**
 * One goods item of the similar-goods module: its title, its price and an add-to-cart button that
 * hands the item to the listener.
 */
public class GoodsItemView extends LinearLayout {

    /** Told when the item's add-to-cart button is clicked. */
    public interface OnAddGoodsToCarListener {
        void onAddGoodsToCar(GoodsItem item);
    }

    private final TextView titleView;
    private final TextView priceView;
    private OnAddGoodsToCarListener addGoodsToCarListener;
    private GoodsItem item;

    public GoodsItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.goods_detail_item_similar_goods, this, true);
        titleView = findViewById(R.id.tv_similar_goods_item_title);
        priceView = findViewById(R.id.tv_similar_goods_item_price);
        findViewById(R.id.tv_similar_goods_item_add).setOnClickListener(v -> {
            if (addGoodsToCarListener != null && item != null) {
                addGoodsToCarListener.onAddGoodsToCar(item);
            }
        });
    }

    public void setAddGoodsToCarListener(OnAddGoodsToCarListener listener) {
        this.addGoodsToCarListener = listener;
    }

    /** Shows the item with the page's styles. */
    public void bind(GoodsItem item, Map<String, Style> styleMap, long sourceId) {
        this.item = item;
        Styles.applyStyle(titleView, item.skuTitle, styleMap);
        Styles.applyStyle(priceView, item.sellPrice, styleMap);
    }
}
