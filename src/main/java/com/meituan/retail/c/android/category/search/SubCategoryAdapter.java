/*
 * Shows UserCategory rows with FirstCategoryAdapter's holder and layout. It marks the row whose id
 * equals the selected id rather than a row index, so the mark follows the category when the list
 * is replaced. setData sets the rows, the count flag and the selection in one redraw. getItem lets
 * a click listener map the tapped holder's position back to its category.
 */
package com.meituan.retail.c.android.category.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.UserCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The second level of the search result page's category panel: the sub categories of the chosen
 * first-level row, the one filtered by marked; with showCount each name carries its goods count.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<FirstCategoryAdapter.Holder> {

    private final List<UserCategory> categories = new ArrayList<>();
    private FirstCategoryAdapter.OnItemClickListener listener;
    private boolean showCount;
    /**
     * As an id, -1 marks nothing unless some category actually has id -1.
     */
    private long selectedCategoryId = -1;

    public void setOnItemClickListener(FirstCategoryAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<UserCategory> data, boolean showCount, long selectedCategoryId) {
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        this.showCount = showCount;
        this.selectedCategoryId = selectedCategoryId;
        notifyDataSetChanged();
    }

    public void setSelectedCategoryId(long categoryId) {
        selectedCategoryId = categoryId;
        notifyDataSetChanged();
    }

    public UserCategory getItem(int position) {
        return categories.get(position);
    }

    @NonNull
    @Override
    public FirstCategoryAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FirstCategoryAdapter.Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_search_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FirstCategoryAdapter.Holder holder, int position) {
        UserCategory category = categories.get(position);
        // With showCount, a category "Fruit" with count 12 shows as "Fruit (12)".
        String name = showCount ? category.userCategoryName + " (" + category.count + ")" : category.userCategoryName;
        // setOnItemClickListener does not redraw, so a listener set after setData reaches rows
        // only once they are bound again.
        holder.bind(name, category.userCategoryId == selectedCategoryId, listener);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
