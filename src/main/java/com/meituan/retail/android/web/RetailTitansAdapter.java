package com.meituan.retail.android.web;

import com.sankuai.titans.base.TitansAdapter;

/** The app's adapter handed to the titans web container when it starts. */
public final class RetailTitansAdapter extends TitansAdapter {
}
