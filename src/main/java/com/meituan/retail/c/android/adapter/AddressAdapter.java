/*
 * Holds rows in a list and uses each row's layout id both as its view type and as the layout to
 * inflate, so rows with the same layout share recycled holders. Binding is handed to the row
 * itself.
 */
package com.meituan.retail.c.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Shows address rows, each in its own layout. */
public class AddressAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final List<AddressItem> items = new ArrayList<>();

    /**
     * Replaces the whole list; null leaves it empty. No method here notifies the RecyclerView, so
     * callers must call a notify method after changing items.
     */
    public void setItems(List<? extends AddressItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /** Puts item in the place of the row at position. */
    public void setItem(int position, AddressItem item) {
        // position must be in 0..size-1, or ArrayList throws IndexOutOfBoundsException.
        items.set(position, item);
    }

    /** The row's position, or -1 when the list doesn't hold it. */
    public int indexOf(AddressItem item) {
        return items.indexOf(item);
    }

    public void appendItems(List<? extends AddressItem> newItems) {
        // Unlike setItems, this throws NullPointerException when given null.
        items.addAll(newItems);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        // The view type is the layout resource id, so it is inflated as is; every holder is an
        // AddressViewHolder, whatever the layout.
        return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
