/*
 * Builds the red tip bar row. The close button's listener is attached once when the holder is
 * created, and each bind only restyles the text from the item.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.operation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.ActionCallbacks;
import com.meituan.retail.c.android.widget.recycleview.mapper.ItemMapper;
import com.meituan.retail.client.android.utils.Styles;

/** Shows the red tip bar; its close button goes to the page's click handler. */
public class OperationItemMapper extends ItemMapper {

    /**
     * May be null, in which case the close button gets no listener.
     */
    private final ActionCallbacks callbacks;

    public OperationItemMapper(ActionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_detail_item_operation, parent, false);
        // The listener is set at creation rather than on bind, because it comes from the mapper
        // and is the same for every row.
        view.findViewById(R.id.btn_close_notice).setOnClickListener(callbacks == null ? null : callbacks.onClickListener);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
        OperationItem item = (OperationItem) data;
        // The item supplies both the text and the style map that Styles applies to it.
        Styles.applyStyle((TextView) holder.itemView.findViewById(R.id.tv_operation_text), item.text, item.styleMap);
    }
}
