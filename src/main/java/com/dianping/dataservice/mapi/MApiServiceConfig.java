package com.dianping.dataservice.mapi;

/**
 * The host's identity for the mapi layer: its app id and device id. The host sets a provider at
 * start-up; until then the app id is 0 (unknown) and the dpid empty.
 */
public final class MApiServiceConfig {

    public interface Provider {
        int appid();

        String dpid(boolean create);
    }

    public static final Provider NONE = new Provider() {
        @Override
        public int appid() {
            return 0;
        }

        @Override
        public String dpid(boolean create) {
            return "";
        }
    };

    private static volatile Provider provider;

    private MApiServiceConfig() {
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    public static Provider getProvider() {
        Provider p = provider;
        return p == null ? NONE : p;
    }
}
