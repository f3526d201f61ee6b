package com.dianping.agentsdk.pagecontainer;

import android.text.TextUtils;

/**
 * App helper class that the shrinker placed in this package: the card scanner's local model of a
 * card type.
 */
public final class CardModels {

    private CardModels() {
    }

    /** The name of the local detection model of a card type; "" when the type has none. */
    public static String getModelName(int type) {
        return CashierUtils.getFileType(type);
    }

    /** Whether a card type has a local detection model. */
    public static boolean hasModel(int type) {
        return !TextUtils.isEmpty(getModelName(type));
    }
}
