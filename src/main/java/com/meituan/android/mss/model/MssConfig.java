/*
 * Builder gathers an optional name and request type. The constructor falls back to "default" for
 * an empty name and to S3Plus for a null type, then builds a ClientConfig from the resolved type.
 */
package com.meituan.android.mss.model;

import com.meituan.android.mss.net.MssBaseRequest;
import com.meituan.android.mss.utils.ClientConfig;
import com.meituan.android.mss.utils.ObjectKeyUtils;

import java.util.Objects;

public final class MssConfig {
    public ClientConfig client;
    public String configName = "default";
    public MssBaseRequest.RequestType requestType = MssBaseRequest.RequestType.S3Plus;

    public MssConfig(Builder builder) {
        // A null builder throws NullPointerException here.
        Objects.requireNonNull(builder);
        if (!ObjectKeyUtils.isEmpty(builder.configName)) {
            this.configName = builder.configName;
        }
        if (builder.requestType != null) {
            this.requestType = builder.requestType;
        }
        // Built last so the ClientConfig sees the fallback type, not a null one from the builder.
        this.client = new ClientConfig(null, this.requestType);
    }

    public final String getConfigName() {
        return this.configName;
    }

    public final MssBaseRequest.RequestType getRequestType() {
        return this.requestType;
    }

    public static final class Builder {
        public String configName;
        public MssBaseRequest.RequestType requestType;

        public final MssConfig build() {
            return new MssConfig(this);
        }

        public final Builder setConfigName(String configName) {
            this.configName = configName;
            return this;
        }

        /**
         * The only type setter; leaving the type unset also ends up as S3Plus.
         */
        public final Builder useS3Plus() {
            this.requestType = MssBaseRequest.RequestType.S3Plus;
            return this;
        }
    }
}
