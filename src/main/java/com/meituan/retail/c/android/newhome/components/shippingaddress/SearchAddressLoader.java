package com.meituan.retail.c.android.newhome.components.shippingaddress;

import me.drakeet.multitype.Items;

/** The address chooser's rows as its presenter loads them, and the locating tips it shows. */
public interface SearchAddressLoader {

    interface Callback {
        /** The whole list, first loaded. */
        void setItems(Items items);

        /** Rows added under the first saved addresses. */
        void insertItems(Items items);

        void removeItems(Items items);

        /** The whole list again, after the places near the user came. */
        void refreshItems(Items items);

        /** The whole list again, after the saved addresses were unfolded or folded. */
        void updateItems(Items items);

        void showLocatingTip(String locatingText);

        void showLocateFailure();
    }
}
