/*
 * Builds request id strings: the numeric prefix, the digit 1, an optional provider id, six random
 * hex characters, the current millis, then six more random hex characters. One shared instance is
 * created lazily with double-checked locking on the volatile field.
 */
package com.dianping.nvnetwork.util;

import com.dianping.nvnetwork.DefaultIdProvider;

import java.util.UUID;

public final class RequestIdGenerator {

    public int prefix;
    public static volatile RequestIdGenerator instance;
    public static IdProvider idProvider;

    public interface IdProvider {
    }

    public static RequestIdGenerator getInstance() {
        if (instance == null) {
            synchronized (RequestIdGenerator.class) {
                if (instance == null) {
                    instance = new RequestIdGenerator();
                }
            }
        }
        return instance;
    }

    public final RequestIdGenerator setPrefix(int i) {
        this.prefix = i;
        return this;
    }

    public final RequestIdGenerator useDefaultIdProvider() {
        // idProvider is static, so this affects every generator.
        idProvider = DefaultIdProvider.INSTANCE;
        return this;
    }

    // first six hex characters of a random UUID
    public final String randomPart() {
        String strReplace = UUID.randomUUID().toString().replace("-", "");
        // A dash-free UUID is 32 hex characters, so in practice this is always cut to 6.
        return strReplace.length() > 6 ? strReplace.substring(0, 6) : strReplace;
    }

    public final String generate() {
        // For example, prefix 2 with no provider gives "21", followed by 6 hex characters, the
        // millis, and 6 more hex characters.
        StringBuilder sb = new StringBuilder().append(this.prefix).append(1);
        IdProvider provider = idProvider;
        // Any provider that is set must be a DefaultIdProvider for the cast to succeed; a null
        // provider adds nothing.
        return sb.append(provider == null ? "" : ((DefaultIdProvider) provider).getId()).append(randomPart()).append(System.currentTimeMillis()).append(randomPart()).toString();
    }
}
