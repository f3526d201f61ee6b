/*
 * reportFruitUtmCampaign removes the storage entry kept under the fruit UTM campaign key through
 * StorageUtilProxy and sends no event itself.
 */
package com.meituan.retail.common.android.report;

import com.meituan.retail.common.android.utils.StorageUtilProxy;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class UtmCampaignReporter {
    /**
     * Key of the storage entry that reportFruitUtmCampaign clears.
     */
    private static final String FRUIT_UTM_CAMPAIGN = "com.meituan.maicai.fruitUtmCampaign";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void reportFruitUtmCampaign() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 977717)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 977717);
        } else {
            StorageUtilProxy.removeStorage(FRUIT_UTM_CAMPAIGN);
        }
    }
}
