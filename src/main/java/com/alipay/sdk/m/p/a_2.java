package com.alipay.sdk.m.p;

import android.content.Context;

import com.meituan.android.paybase.fingerprint.soter.SoterClient;
import com.meituan.android.paybase.fingerprint.soter.soterexternal.SoterTaskResult;

/**
 * App class that the shrinker placed in this package: prepares the Soter key of an alias.
 * Code 0: the key service is there; 2: the phone has no Soter service.
 */
public final class a_2 {

    public final String alias;

    public a_2(String alias) {
        this.alias = alias;
    }

    public SoterTaskResult d(Context context) {
        boolean supported = SoterClient.getInstance().isSupported(context);
        return new SoterTaskResult(supported ? 0 : 2, alias);
    }
}
