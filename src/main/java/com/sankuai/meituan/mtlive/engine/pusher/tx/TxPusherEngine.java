/*
 * Applies the configured license to the TXLiveBase SDK when the pusher engine starts, but only if
 * the SDK reports no license info yet, so a license that is already set is left as it is. init
 * must run before onStart, or the null config skips the whole step.
 */
package com.sankuai.meituan.mtlive.engine.pusher.tx;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.mtlive.core.BaseEngine;
import com.sankuai.meituan.mtlive.core.LicenseHolder;
import com.tencent.rtmp.TXLiveBase;

public class TxPusherEngine extends BaseEngine {

    private Context appContext;

    private LicenseHolder config;

    /**
     * These are the same native library names the player engine lists, in a different order.
     */
    private String[] libNames = {"downloadproxy", "liteavsdk", "tpcore-master", "tpthirdparties-master", "txffmpeg", "txsoundtouch"};

    @Override
    public void init(Context context, LicenseHolder licenseHolder) {
        super.init(context, licenseHolder);

        this.appContext = context.getApplicationContext();
        this.config = licenseHolder;
    }

    @Override
    public void onStart() {
        checkLicense();
    }

    private void checkLicense() {
        if (config != null && LicenseHolder.isValid(config.getLicense())) {
            // An empty or null info string means no license has been applied in this app yet.
            final String str = TXLiveBase.getInstance().getLicenceInfo(appContext);
            // only set the license when none is set yet
            if (TextUtils.isEmpty(str)) {
                TXLiveBase.getInstance().setLicence(appContext, config.getLicense().getUrl(), config.getLicense().getKey());
            }
        }
    }


    @Override
    public String[] getLibNames() {
        return libNames;
    }
}
