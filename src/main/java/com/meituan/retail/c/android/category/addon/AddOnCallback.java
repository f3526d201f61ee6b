package com.meituan.retail.c.android.category.addon;

import com.meituan.retail.c.android.category.vo.PageVo;

/**
 * What the add-on page's filter row asks of the page: a changed filter, and its multi options.
 */
public interface AddOnCallback {

    void onFilterChanged(PageVo pageVo);

    void showMultiOptView();
}
