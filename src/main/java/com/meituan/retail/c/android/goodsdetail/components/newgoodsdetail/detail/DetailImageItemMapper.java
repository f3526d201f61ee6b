/*
 * Binds a DetailImageItem row. The layout is inflated once per holder, and each bind picks again
 * between picture and text, so a recycled row never keeps the last item's choice.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.detail;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.image.loader.ImageLoadUtils;
import com.meituan.retail.c.android.model.goods.GoodsDetail;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;

/** Shows one part of the goods' detail: its picture, or its text when it has no picture. */
public class DetailImageItemMapper extends ItemMapper {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view, and each bind looks its views up again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goods_detail_item_detail_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        GoodsDetail.PicTextDesc desc = ((DetailImageItem) data).desc;
        ImageView image = holder.itemView.findViewById(R.id.iv_detail_image);
        TextView text = holder.itemView.findViewById(R.id.tv_detail_text);
        // A non-empty url decides the row, and the picture wins even when the item also has text.
        boolean hasPicture = !TextUtils.isEmpty(desc.url);
        image.setVisibility(hasPicture ? View.VISIBLE : View.GONE);
        if (hasPicture) {
            ImageLoadUtils.load(image, desc.url);
        }
        // Text shows only when there is no picture and the item has text of its own. For example,
        // an empty url with text "abc" shows "abc", while any url hides the text.
        text.setVisibility(hasPicture || TextUtils.isEmpty(desc.text) ? View.GONE : View.VISIBLE);
        text.setText(desc.text);
    }
}
