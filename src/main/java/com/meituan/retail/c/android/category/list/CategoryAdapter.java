/*
 * Keeps its own copy of the subcategory list plus one selected index, and binds each item to an
 * inflated row whose selected state marks the chosen one. Taps go to an optional OnSelectListener,
 * along with the holder and the clicked view. setItems replaces both the list and the selection
 * with a full refresh, while setSelectedPosition redraws only the old and new rows.
 */
package com.meituan.retail.c.android.category.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The category page's column of subcategories, one 46dp row each; the chosen row stands out, and a
 * tap goes to the select listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    /** Hears a tap on a row. */
    public interface OnSelectListener {
        /**
         * The holder is passed along, so the listener can read the tapped row's adapter position.
         */
        void onSelect(RecyclerView.ViewHolder holder, View view);
    }

    /**
     * Items are copied into this list rather than held by reference, so later edits to the
     * caller's list do not show until setItems runs again.
     */
    private final List<CategoryItem> items = new ArrayList<>();
    /**
     * Not checked against the list size; a value outside it simply leaves no row selected, because
     * no position equals it in onBindViewHolder.
     */
    private int selectedPosition;
    private OnSelectListener onSelectListener;

    /** Shows the given subcategories (none for null), with the row at selectedPosition chosen. */
    public void setItems(List<CategoryItem> list, int selectedPosition) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public int getDataSize() {
        return items.size();
    }

    public CategoryItem getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Refreshing both rows moves the highlight: selecting 3 after 1 rebinds row 1 as
        // unselected and row 3 as selected.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_subcategory, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.name.setText(items.get(position).name);
        holder.itemView.setSelected(position == selectedPosition);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (onSelectListener != null) {
                onSelectListener.onSelect(holder, v);
            }
        });
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView name;

        CategoryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_subcategory_name);
        }
    }
}
