package com.sankuai.meituan.tte;

import android.content.Context;

/**
 * Stand-in (stubs/) for the TTE transport-encryption SDK. Its keys are negotiated with the
 * maker's key server, which can't be had here, so no instance ever holds a key: every cipher call
 * fails with a CipherException (code NOT_AVAILABLE) and callers take their failure path.
 */
public final class TTE {
    public static final int NOT_AVAILABLE = -1;

    public enum Env {
        PROD,
        TEST
    }

    public enum CipherSuite {
        FIPS,
        SM
    }

    /**
     * Which key server environment and cipher suite an instance uses.
     */
    public static final class Config {
        public final Env env;
        public final CipherSuite cipherSuite;

        Config(Env env, CipherSuite cipherSuite) {
            this.env = env;
            this.cipherSuite = cipherSuite;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private Env env = Env.PROD;
            private CipherSuite cipherSuite = CipherSuite.FIPS;

            public Builder env(Env env) {
                this.env = env;
                return this;
            }

            public Builder cipherSuite(CipherSuite cipherSuite) {
                this.cipherSuite = cipherSuite;
                return this;
            }

            /** The business the keys are negotiated for; the stand-in negotiates none. */
            public Builder appId(String appId) {
                return this;
            }

            public Config build() {
                return new Config(env, cipherSuite);
            }
        }
    }

    private static volatile Context appContext;

    private final Config config;

    private TTE(Config config) {
        this.config = config;
    }

    public static void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static TTE getInstance(Context context, Config config) {
        if (appContext == null) {
            init(context);
        }
        return new TTE(config);
    }

    public byte[] encrypt(byte[] plain) throws CipherException {
        throw new CipherException(NOT_AVAILABLE, "TTE key server is not available");
    }

    /** Encrypts to the SDK's text form (base64); fails like encrypt. */
    public String encryptToString(byte[] plain) throws CipherException {
        return android.util.Base64.encodeToString(encrypt(plain), android.util.Base64.NO_WRAP);
    }

    public byte[] decrypt(String cipherText) throws CipherException {
        throw new CipherException(NOT_AVAILABLE, "TTE key server is not available");
    }
}
