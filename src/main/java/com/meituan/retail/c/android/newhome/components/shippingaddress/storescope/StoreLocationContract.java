package com.meituan.retail.c.android.newhome.components.shippingaddress.storescope;

/** The store map page and what its presenter hands it. */
public interface StoreLocationContract {

    interface View {
        /** The stores, their delivery areas and the user's place, ready to be drawn. */
        void onStoreScopeLoaded(StoreScopeData storeScopeData);
    }
}
