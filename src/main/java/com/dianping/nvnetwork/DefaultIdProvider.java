package com.dianping.nvnetwork;

import com.dianping.nvnetwork.util.RequestIdGenerator;
import com.meituan.cronet.config.CronetConfigManager;

import org.chromium.meituan.net.z;

/**
 * The default id part of a request trace id: the device's union id. Also holds the rule that
 * lets the Cronet engine ignore a certificate's dates for the URLs the Cronet config names.
 */
public final class DefaultIdProvider implements RequestIdGenerator.IdProvider {
    public static final DefaultIdProvider INSTANCE = new DefaultIdProvider();

    public static final z.a_2 ignoreCertDateHandler = new z.a_2() {
        @Override
        public boolean a(String url) {
            return CronetConfigManager.matchesCertificateIgnoreHint(url);
        }
    };

    private DefaultIdProvider() {
    }

    public String getId() {
        return NVGlobal.unionid();
    }
}
