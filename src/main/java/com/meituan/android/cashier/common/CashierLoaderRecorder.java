/*
 * Keeps an ordered list of cashier scope beans, the product type and the position of the current
 * cashier in that list, so later cashiers can be listed. init sets all three, finding the position
 * by matching destination cashier names; saveState and restoreState carry them through a Bundle
 * under fixed keys.
 */
package com.meituan.android.cashier.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierScopeBean;
import com.meituan.android.neohybrid.util.SavedStateUtils;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.lang.reflect.Type;
import java.util.List;

public final class CashierLoaderRecorder {

    public List<CashierScopeBean> scopeBeans;
    @ProductTypeConstant.ProductType
    public String productType;
    public int index;

    //获取剩余的cashier即比当前cashier下标大的剩余的cashier
    public String[] getRemainingCashiers() {
        // With index equal to size minus one this falls through and returns an empty array; for
        // example size 4 and index 1 give length 2, holding entries 2 and 3.
        if (CollectionUtils.isEmpty(scopeBeans) || scopeBeans.size() <= index) {
            return null;
        }
        String[] cashiers = new String[scopeBeans.size() - 1 - index];
        for (int i = index + 1; i < scopeBeans.size(); i++) {
            cashiers[i - (index + 1)] = scopeBeans.get(i).getDestCashier();
        }
        return cashiers;
    }

    public void restoreState(Bundle savedInstanceState) {
        index = savedInstanceState.getInt("CashierLoaderRecorder_index");
        productType = savedInstanceState.getString("CashierLoaderRecorder_product_type");
        Type type = new ScopeBeanListType().getType();
        // The type token lets the generic list of beans be rebuilt from the bundle.
        scopeBeans = (List<CashierScopeBean>) SavedStateUtils.restoreFromBundle(savedInstanceState, "CashierLoaderRecorder_scope_beans", type);
    }

    public void saveState(Bundle outState) {
        outState.putInt("CashierLoaderRecorder_index", index);
        outState.putString("CashierLoaderRecorder_product_type", productType);
        SavedStateUtils.saveToBundle(outState, "CashierLoaderRecorder_scope_beans", scopeBeans);
    }

    public void init(@ProductTypeConstant.ProductType String productType, List<CashierScopeBean> scopeBeans, String cashier) {
        this.productType = productType;
        this.scopeBeans = scopeBeans;
        // If no bean matches, index keeps its earlier value.
        for (int i = 0; i < scopeBeans.size(); i++) {
            if (TextUtils.equals(scopeBeans.get(i).getDestCashier(), cashier)) {
                index = i;
                break;
            }
        }
    }

    public List<CashierScopeBean> getScopeBeans() {
        return scopeBeans;
    }

    public String getProductType() {
        return productType;
    }
}
