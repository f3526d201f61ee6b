/*
 * Exposes a static risk check that passes the context and chosen network kind to the shared
 * strategy manager and returns its verdict.
 */
package com.meituan.android.risk.mtretrofit;

import android.content.Context;

import com.meituan.android.risk.mtretrofit.strategy.RiskStrategyManager;

public class MTRisk {

    public static enum NETWORK {
        MT,
        MAPI
    }

    public static boolean checkRisk(Context context, NETWORK network){
       return RiskStrategyManager.getInstance().check(context, network);
    }
}
