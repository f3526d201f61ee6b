/*
 * Binds the basic-info row: five text views, each styled from its own field of the item with the
 * item's shared style map and hidden while that field's text is empty. The origin price gets its
 * strike-through once, when the holder is made. The paint flag stays on the view across rebinds,
 * so binding never has to set it again.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.mapper;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.basic.BasicInfoItem;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.client.android.utils.Styles;

import java.util.Map;

/** Shows the goods' price with its unit, its origin price struck through, its title and subtitle. */
public class BasicInfoItemMapper extends ItemMapper {

    private static class Holder extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView unit;
        final TextView dashPrice;
        final TextView title;
        final TextView subTitle;

        Holder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.tv_basic_price);
            unit = itemView.findViewById(R.id.tv_basic_unit);
            dashPrice = itemView.findViewById(R.id.tv_basic_dash_price);
            title = itemView.findViewById(R.id.tv_basic_title);
            subTitle = itemView.findViewById(R.id.tv_basic_sub_title);
            // The OR keeps the paint's existing flags and adds only the strike-through.
            dashPrice.setPaintFlags(dashPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_item_basic_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        Holder views = (Holder) holder;
        BasicInfoItem item = (BasicInfoItem) data;
        // Every line is bound each time, so a recycled holder hides the lines its new item has no
        // text for.
        show(views.price, item.sellPrice, item.styleMap);
        show(views.unit, item.sellUnit, item.styleMap);
        show(views.dashPrice, item.dashPrice, item.styleMap);
        show(views.title, item.skuTitle, item.styleMap);
        show(views.subTitle, item.skuSubTitle, item.styleMap);
    }

    private static void show(TextView view, StyleText text, Map<String, Style> styleMap) {
        // Visibility comes first, and the style is applied only when there is text to show.
        boolean empty = Styles.getText(text).isEmpty();
        view.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            Styles.applyStyle(view, text, styleMap);
        }
    }
}
