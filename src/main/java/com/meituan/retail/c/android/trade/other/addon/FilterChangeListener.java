package com.meituan.retail.c.android.trade.other.addon;

import com.meituan.retail.c.android.trade.bean.FilterParams;

/** The page behind a goods filter row: told a changed filter, and asked to open the multi options. */
public interface FilterChangeListener {

    void onFilterChanged(FilterParams filter);

    void onShowMultiOpt();
}
