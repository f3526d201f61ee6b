package com.meituan.android.cashier.common;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.cashier.bean.CashierScopeBean;

import java.util.List;

/**
 * The element type of the loader's saved scope list.
 */
public final class ScopeBeanListType extends TypeToken<List<CashierScopeBean>> {
}
