package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.header;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;

/** The room under the title bar, so that a goods without pictures doesn't start behind the bar. */
public class HeaderItemMapper extends ItemMapper {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.goods_detail_item_new_header, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
    }
}
