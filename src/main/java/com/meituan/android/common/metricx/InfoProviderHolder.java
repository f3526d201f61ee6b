/*
 * Shared, replaceable slot for the app-supplied InfoProvider. InstanceHolder.instance is the one
 * holder that AppInfo reads on every getter call, and host code fills it through setProvider.
 * InfoProvider defines the contract: abstract methods must be implemented, while the others have
 * defaults that AppInfo treats as "no value".
 */
package com.meituan.android.common.metricx;

import androidx.annotation.AnyThread;

public final class InfoProviderHolder {
    /**
     * Public, and AppInfo reads this field directly rather than through getProvider; it stays null
     * until setProvider is called.
     */
    public InfoProvider provider;

    public final InfoProvider getProvider() {
        return provider;
    }

    public final void setProvider(InfoProvider provider) {
        this.provider = provider;
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first used, so the holder itself is never null.
         */
        public static InfoProviderHolder instance = new InfoProviderHolder();
    }

    public static abstract class InfoProvider {
        /**
         * AppInfo treats null or empty as "not provided" and then falls back to its other sources.
         */
        @AnyThread
        public abstract String getAppId();

        @AnyThread
        public abstract String getAppName();

        @AnyThread
        public abstract String getChannel();

        /**
         * -1 is the "no value" marker that AppInfo checks for before returning -1 itself.
         */
        @AnyThread
        public long getLongValue() {
            return -1;
        }

        @AnyThread
        public abstract String getSecret();

        @AnyThread
        public abstract String getAppVersion();

        /**
         * Any negative value makes AppInfo use the package's version code instead.
         */
        @AnyThread
        public abstract long getSequence();

        /**
         * Return -1 to let AppInfo report -1 as "not set".
         */
        @AnyThread
        public abstract long getTimestamp();

        @AnyThread
        public String getExtra() {
            return "";
        }

        /**
         * null by default, which AppInfo treats like an empty string.
         */
        @AnyThread
        public String getDeviceId() {
            return null;
        }

        /** The kind of package installed (the build's flavour); "" when not told apart. */
        @AnyThread
        public String getPkgType() {
            return "";
        }

        /**
         * null or empty lets AppInfo try the crash, metrics and BabelReporter2 sources in turn.
         */
        @AnyThread
        public abstract String getUuid();

        @AnyThread
        public abstract String getNetworkType();

        @AnyThread
        public abstract String getCity();
    }
}
