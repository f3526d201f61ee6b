package com.meituan.retail.c.android.newhome.base.foodmarket;

import com.meituan.retail.c.android.update.AppUpdateDialog;

/** The food market page's answer to its update check: an offer is shown. */
final class UpdateCallbackFactory {

    private UpdateCallbackFactory() {
    }

    static AppUpdateDialog.Callback create(final AppUpdateDialog dialog) {
        return update -> FoodMarketActivity.onUpdateChecked(dialog, update);
    }
}
