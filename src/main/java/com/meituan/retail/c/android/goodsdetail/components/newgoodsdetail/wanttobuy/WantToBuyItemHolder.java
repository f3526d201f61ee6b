/*
 * An item mapper for one recommended goods cell. It inflates the cell layout, and each bind loads
 * the picture and styles the title and price from WantToBuyItemData.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.wanttobuy.model.WantToBuyItemData;
import com.meituan.retail.c.android.image.loader.ImageLoadUtils;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.client.android.utils.Styles;

/** One goods the user may also want, a third of the row: its picture, title and price. */
public class WantToBuyItemHolder extends ItemMapper {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // cell.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goods_detail_item_want_to_buy, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        WantToBuyItemData item = (WantToBuyItemData) data;
        View view = holder.itemView;
        // The plain holder keeps no view references, so views are looked up on every bind. The
        // title and price share the item's one style map.
        ImageLoadUtils.load((ImageView) view.findViewById(R.id.iv_want_to_buy_picture), item.picUrl);
        Styles.applyStyle((TextView) view.findViewById(R.id.tv_want_to_buy_title), item.skuTitle, item.styleMap);
        Styles.applyStyle((TextView) view.findViewById(R.id.tv_want_to_buy_price), item.sellPrice, item.styleMap);
    }
}
