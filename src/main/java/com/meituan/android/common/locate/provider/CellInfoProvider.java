package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The cellular side of the device: whether a SIM is in, and its network's MCC and MNC. */
public class CellInfoProvider {
    private static volatile CellInfoProvider sInstance;
    private final TelephonyManager telephonyManager;

    private CellInfoProvider(Context context) {
        telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static CellInfoProvider getSingleton(Context context) {
        if (sInstance == null) {
            synchronized (CellInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new CellInfoProvider(context);
                }
            }
        }
        return sInstance;
    }

    public boolean hasSim() {
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The registered network's MCC and MNC ("46000"), "" without one. */
    public String getMccMnc() {
        String op = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        return op == null ? "" : op;
    }
}
