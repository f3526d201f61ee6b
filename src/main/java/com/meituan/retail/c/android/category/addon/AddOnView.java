package com.meituan.retail.c.android.category.addon;

import com.meituan.retail.c.android.category.vo.OptionInfo;

/**
 * What the coupon add-on page's filter row asks of the page: a changed filter, and its multi
 * options.
 */
public interface AddOnView {

    void onOptionChanged(OptionInfo optionInfo);

    void updateMultiOptionView();
}
