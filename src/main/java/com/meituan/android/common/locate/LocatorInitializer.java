/*
 * Registers location providers with a master locator according to the overseas configuration, then
 * starts the inner locate status manager. Each of four flags on OverseaConfig decides whether its
 * provider's singleton is added: GPS gives SystemLocator, Gears gives GearsLocator, NLP gives
 * NLPLocator and GSM gives GmsLocator.
 */
package com.meituan.android.common.locate;

import android.content.Context;

import com.meituan.android.common.locate.locator.GearsLocator;
import com.meituan.android.common.locate.locator.GmsLocator;
import com.meituan.android.common.locate.locator.NLPLocator;
import com.meituan.android.common.locate.locator.SystemLocator;
import com.meituan.android.common.locate.reporter.OverseaConfig;
import com.meituan.android.common.locate.reporter.SpoofConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.core.InnerLocateStatusManager;

import okhttp3.OkHttpClient;

public class LocatorInitializer {
    private static final String TAG = "LocatorInitializer ";

    public static void initializeLocators(MasterLocatorImpl masterLocator, Context context, final OkHttpClient okHttpClient) {
        LogUtils.d("LocatorInitializer initializeLocators");
        // The flags are checked one after another in a fixed sequence, so providers reach
        // addLocator in that same sequence.
        if (OverseaConfig.getInstance(context).isUsingGps()) {
            masterLocator.addLocator(SystemLocator.getInstance(context));
        }
        if (OverseaConfig.getInstance(context).isUsingGears()) {
            masterLocator.addLocator(GearsLocator.getInstance(context));
        }
        if (OverseaConfig.getInstance(context).isUsingNLP()) {
            masterLocator.addLocator(NLPLocator.getInstance(context));
        }
        if (OverseaConfig.getInstance(context).isUsingGSM()) {
            masterLocator.addLocator(GmsLocator.getInstance(context));
        }

        // Runs whether or not any provider was added, seeding the status manager with the expiry
        // time from SpoofConfig.
        InnerLocateStatusManager.getInstance().init(SpoofConfig.getInstance(context).getExpiredTime());
    }
}
