/*
 * Shows a list of UserCategory names as rows, copying the given items into its own list so later
 * changes to the caller's list do not reach it. One index marks the selected row, and each setter
 * redraws the whole list with notifyDataSetChanged. A tap is forwarded with the holder and the
 * view, so the listener reads the position from the holder. SubCategoryAdapter reuses the Holder
 * and its bind logic.
 */
package com.meituan.retail.c.android.category.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.UserCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The first level of the search result page's category panel, the chosen row marked; a tap goes
 * to the listener with the row.
 */
public class FirstCategoryAdapter extends RecyclerView.Adapter<FirstCategoryAdapter.Holder> {

    /** Told which row of a category list was tapped. */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, View view);
    }

    private final List<UserCategory> categories = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * -1 matches no position, so no row is marked until setSelectedIndex gives one.
     */
    private int selectedIndex = -1;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<UserCategory> data) {
        // Null data leaves the list empty instead of throwing.
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The chosen row, -1 for none. */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_search_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(categories.get(position).userCategoryName, position == selectedIndex, listener);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /** A category row: its name, marked when chosen. */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The layout's root is the TextView itself; the cast throws ClassCastException if that
            // root becomes another view type.
            name = (TextView) itemView;
        }

        void bind(String text, boolean selected, OnItemClickListener listener) {
            name.setText(text);
            name.setSelected(selected);
            // The listener is captured at bind time, so one set later reaches only rows bound
            // afterwards; a null listener makes the tap do nothing.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(this, v);
                }
            });
        }
    }
}
