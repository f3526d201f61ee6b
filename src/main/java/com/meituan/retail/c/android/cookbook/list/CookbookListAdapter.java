/*
 * Holds cookbooks in items and draws each one as a name row over its difficulty and time. addData
 * appends and notifies only the new range, and a row tap reports the row's current adapter
 * position to the listener. The items list is protected so that a subclass can fill it directly.
 */
package com.meituan.retail.c.android.cookbook.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.cookbook.model.CookbookItem;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.widget.recycleview.OnItemClickListener;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookbook list's rows: each cookbook's name over its difficulty and time; a tap goes to the
 * listener with the row's position.
 */
public class CookbookListAdapter extends RecyclerView.Adapter<CookbookListAdapter.CookbookHolder> {

    protected final List<CookbookItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private long skuId = -1;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The sku the list is of (-1: none). */
    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void addData(List<CookbookItem> data) {
        int start = items.size();
        items.addAll(data);
        // Tells the list about the new rows only: with 10 rows and 5 added, positions 10 to 14 are
        // inserted.
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Returns the cookbook typed as Object; an index out of range throws as List.get does.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public CookbookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CookbookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cookbook_item_cookbook_list, parent, false));
    }

    @Override
    public void onBindViewHolder(CookbookHolder holder, int position) {
        CookbookItem item = items.get(position);
        holder.name.setText(text(item.name));
        // Two spaces separate difficulty and time; a missing part becomes "".
        holder.detail.setText(text(item.hardLevel) + "  " + text(item.spend));
        // The position is read when the row is tapped, not when it is bound, so a row moved by
        // later inserts reports where it is now; NO_POSITION, such as during a pending layout, is
        // ignored.
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static String text(StyleText styleText) {
        return styleText == null || styleText.text == null ? "" : styleText.text;
    }

    static class CookbookHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        CookbookHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_cookbook_name);
            detail = itemView.findViewById(R.id.tv_cookbook_detail);
        }
    }
}
