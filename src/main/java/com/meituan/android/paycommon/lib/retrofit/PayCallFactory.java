/*
 * Routes each outgoing Retrofit request to one of two raw HTTP clients, both built once from the
 * application context that MTPayConfig supplies. getInstance creates the shared factory lazily,
 * using double-checked locking on the volatile field. get then picks a client for each request by
 * testing its URL.
 */
package com.meituan.android.paycommon.lib.retrofit;

import com.meituan.android.paybase.net.PayNetClientFactory;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.paycommon.lib.retrofit.channel.RequestChannelMatcher;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class PayCallFactory implements RawCall.RawCallFactory {

    public RawCall.RawCallFactory primaryClient;
    public RawCall.RawCallFactory fallbackClient;
    public static volatile PayCallFactory instance;

    public PayCallFactory() {
        primaryClient = PayNetClientFactory.createDefaultClient(MTPayConfig.getProvider().getApplicationContext());
        // The fallback client is the one built through createTimeoutClient, and it is given the
        // value 30.
        fallbackClient = PayNetClientFactory.createTimeoutClient(30,
                MTPayConfig.getProvider().getApplicationContext());
    }

    public static PayCallFactory getInstance() {
        if (instance == null) {
            synchronized (PayCallFactory.class) {
                if (instance == null) {
                    instance = new PayCallFactory();
                }
            }
        }
        return instance;
    }

    // Requests on a matched channel use the primary client; all others use the fallback client.
    @Override
    public RawCall get(Request request) {
        // A URL that fails isCatChannel still gets the isPayChannel test. A matched URL whose
        // primaryClient is null drops through to the last line, so a pay-channel URL with no
        // primary client returns fallbackClient.get(request).
        if (RequestChannelMatcher.isCatChannel(request.url())) {
            if (primaryClient != null) {
                return primaryClient.get(request);
            }
        }
        if (RequestChannelMatcher.isPayChannel(request.url())) {
            if (primaryClient != null) {
                return primaryClient.get(request);
            }
        }
        return fallbackClient.get(request);
    }
}
