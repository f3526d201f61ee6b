/*
 * Keeps a goods list's three filter views in step with a PageVo and edits that PageVo in place
 * when the category or the sort is tapped. bind and refresh both store the PageVo and redraw, so a
 * PageVo passed to refresh also becomes the one that later taps change. After each change the
 * views are redrawn first, and the same PageVo then goes to the callback, which also handles the
 * multi-option tap.
 */
package com.meituan.retail.c.android.category.addon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.category.R;
import com.meituan.retail.c.android.category.model.UserCategory;
import com.meituan.retail.c.android.category.vo.PageVo;
import com.meituan.retail.c.android.utils.CollectionUtils;

import java.util.List;

/**
 * The filter row of a goods list: the category (chosen from the page's categories), the price
 * sort (default, then up and down in turn) and the multi options. A change goes to the callback.
 */
public class GoodsFilterPresenter {

    private final AddOnCallback callback;
    private final TextView categoryView;
    private final TextView priceView;
    private final TextView multiView;
    /**
     * Null until bind or refresh runs; the category and sort taps work on it.
     */
    private PageVo pageVo;

    public GoodsFilterPresenter(View filterView, AddOnCallback callback) {
        this.callback = callback;
        categoryView = filterView.findViewById(R.id.tv_filter_category);
        priceView = filterView.findViewById(R.id.tv_filter_price);
        multiView = filterView.findViewById(R.id.tv_filter_multi);
        categoryView.setOnClickListener(v -> chooseCategory());
        priceView.setOnClickListener(v -> changeSort());
        multiView.setOnClickListener(v -> callback.showMultiOptView());
    }

    public void bind(PageVo pageVo) {
        this.pageVo = pageVo;
        refresh(pageVo);
    }

    /** Shows the filters as the page now holds them. */
    public void refresh(PageVo pageVo) {
        this.pageVo = pageVo;
        categoryView.setText(categoryName(pageVo));
        // -1 is the no-category id: the view is left unmarked and reads as all categories unless
        // some category carries -1.
        categoryView.setSelected(pageVo.categoryId != -1);
        // sortType 1 reads as up, 2 as down, and any other value gets the plain price label; only
        // 0 leaves the view unmarked.
        priceView.setText(pageVo.sortType == 1 ? R.string.add_on_filter_price_up
                : pageVo.sortType == 2 ? R.string.add_on_filter_price_down : R.string.add_on_filter_price);
        priceView.setSelected(pageVo.sortType != 0);
        multiView.setSelected(pageVo.aggregationItemList != null);
    }

    private String categoryName(PageVo pageVo) {
        if (pageVo.userCategories != null) {
            for (UserCategory category : pageVo.userCategories) {
                if (category.userCategoryId == pageVo.categoryId) {
                    return category.userCategoryName;
                }
            }
        }
        return categoryView.getContext().getString(R.string.search_filter_all_category);
    }

    private void chooseCategory() {
        final List<UserCategory> categories = pageVo.userCategories;
        // No categories, no dialog.
        if (CollectionUtils.isEmpty(categories)) {
            return;
        }
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).userCategoryName;
        }
        // The dialog lists the names in the list's order, so which indexes the same category.
        new AlertDialog.Builder(categoryView.getContext()).setItems(names, (dialog, which) -> {
            pageVo.categoryId = categories.get(which).userCategoryId;
            refresh(pageVo);
            callback.onFilterChanged(pageVo);
        }).show();
    }

    private void changeSort() {
        // From 0 the first tap sorts up (1); after that 1 and 2 swap, so taps here never bring
        // back the default.
        pageVo.sortType = pageVo.sortType == 1 ? 2 : 1;
        refresh(pageVo);
        callback.onFilterChanged(pageVo);
    }
}
