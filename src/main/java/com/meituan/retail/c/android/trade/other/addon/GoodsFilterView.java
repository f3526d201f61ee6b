package com.meituan.retail.c.android.trade.other.addon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.FilterParams;
import com.meituan.retail.c.android.trade.bean.UserCategory;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.List;

/**
 * The filter row of a goods list: the category (chosen from the filter's categories), the price
 * order (up and down in turn) and the multi options. A change goes to the listener.
 */
public class GoodsFilterView {

    private final FilterChangeListener listener;
    private final TextView categoryView;
    private final TextView priceView;
    private final TextView multiView;
    private FilterParams filter = new FilterParams();

    public GoodsFilterView(View bar, FilterChangeListener listener) {
        this.listener = listener;
        categoryView = bar.findViewById(R.id.tv_filter_category);
        priceView = bar.findViewById(R.id.tv_filter_price);
        multiView = bar.findViewById(R.id.tv_filter_multi);
        categoryView.setOnClickListener(v -> chooseCategory());
        priceView.setOnClickListener(v -> changeOrder());
        multiView.setOnClickListener(v -> listener.onShowMultiOpt());
    }

    public void bindFilter(FilterParams filter) {
        updateFilterState(filter);
    }

    /** Shows the filters as the page now holds them. */
    public void updateFilterState(FilterParams filter) {
        this.filter = filter;
        categoryView.setText(categoryName());
        categoryView.setSelected(filter.categoryId != -1);
        priceView.setText(filter.orderBy == 1 ? R.string.add_on_filter_price_up
                : filter.orderBy == 2 ? R.string.add_on_filter_price_down : R.string.add_on_filter_price);
        priceView.setSelected(filter.orderBy != 0);
        multiView.setSelected(filter.aggregationItemList != null);
    }

    private String categoryName() {
        if (filter.userCategoryItems != null) {
            for (UserCategory category : filter.userCategoryItems) {
                if (category.userCategoryId == filter.categoryId) {
                    return category.userCategoryName;
                }
            }
        }
        return categoryView.getContext().getString(R.string.search_filter_all_category);
    }

    private void chooseCategory() {
        final List<UserCategory> categories = filter.userCategoryItems;
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).userCategoryName;
        }
        new AlertDialog.Builder(categoryView.getContext()).setItems(names, (dialog, which) -> {
            filter.categoryId = categories.get(which).userCategoryId;
            updateFilterState(filter);
            listener.onFilterChanged(filter);
        }).show();
    }

    private void changeOrder() {
        filter.orderBy = filter.orderBy == 1 ? 2 : 1;
        updateFilterState(filter);
        listener.onFilterChanged(filter);
    }
}
