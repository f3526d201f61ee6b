/*
 * Keeps three filter views of the page in step with the held OptionInfo and changes that same
 * object when the category or the sort is tapped. Every change first redraws the views through
 * updateOptionInfo and then hands the object to the AddOnView, which also takes the multi-option
 * tap. Until setOptionInfo is called, taps act on the default OptionInfo made here.
 */
package com.meituan.retail.c.android.category.addon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.UserCategory;
import com.meituan.retail.c.android.category.vo.OptionInfo;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.List;

/**
 * The coupon add-on page's filter row: the category (chosen from its categories), the price sort
 * (up and down in turn) and the multi options; a change goes to the page.
 */
public class GoodsFilter {

    private final AddOnView addOnView;
    private final TextView categoryView;
    private final TextView priceView;
    private final TextView multiView;
    /**
     * Shared with the page: the category and sort taps edit this object in place and pass it on,
     * not a copy.
     */
    private OptionInfo optionInfo = new OptionInfo();

    public GoodsFilter(View anchor, AddOnView addOnView) {
        this.addOnView = addOnView;
        categoryView = anchor.findViewById(R.id.tv_filter_category);
        priceView = anchor.findViewById(R.id.tv_filter_price);
        multiView = anchor.findViewById(R.id.tv_filter_multi);
        categoryView.setOnClickListener(v -> chooseCategory());
        priceView.setOnClickListener(v -> changeSort());
        multiView.setOnClickListener(v -> addOnView.updateMultiOptionView());
    }

    public void setOptionInfo(OptionInfo optionInfo) {
        updateOptionInfo(optionInfo);
    }

    /** Shows the filters as the page now holds them. */
    public void updateOptionInfo(OptionInfo optionInfo) {
        this.optionInfo = optionInfo;
        categoryView.setText(categoryName());
        // An id of -1 counts as no category chosen; categoryName then shows the all-categories
        // text unless some category itself has id -1.
        categoryView.setSelected(optionInfo.userCategoryId != -1);
        priceView.setText(optionInfo.sortType == 1 ? R.string.add_on_filter_price_up
                : optionInfo.sortType == 2 ? R.string.add_on_filter_price_down : R.string.add_on_filter_price);
        priceView.setSelected(optionInfo.sortType != 0);
        // The multi view is marked whenever an aggregation list is present, even an empty one.
        multiView.setSelected(optionInfo.aggregationItemList != null);
    }

    private String categoryName() {
        if (optionInfo.categoryList != null) {
            for (UserCategory category : optionInfo.categoryList) {
                if (category.userCategoryId == optionInfo.userCategoryId) {
                    return category.userCategoryName;
                }
            }
        }
        return categoryView.getContext().getString(R.string.search_filter_all_category);
    }

    private void chooseCategory() {
        final List<UserCategory> categories = optionInfo.categoryList;
        // With no categories the tap does nothing and no dialog opens.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        // The names keep the list's order, so the dialog's index which picks the matching
        // category.
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).userCategoryName;
        }
        new AlertDialog.Builder(categoryView.getContext()).setItems(names, (dialog, which) -> {
            optionInfo.userCategoryId = categories.get(which).userCategoryId;
            updateOptionInfo(optionInfo);
            addOnView.onOptionChanged(optionInfo);
        }).show();
    }

    private void changeSort() {
        // Sort 1 goes to 2, and any other value, 0 included, goes to 1; after the first tap it
        // only swings between up and down.
        optionInfo.sortType = optionInfo.sortType == 1 ? 2 : 1;
        updateOptionInfo(optionInfo);
        addOnView.onOptionChanged(optionInfo);
    }
}
