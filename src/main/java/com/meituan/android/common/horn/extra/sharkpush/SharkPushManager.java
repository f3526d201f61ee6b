/*
 * Lazily built singleton that exposes one SharkPushClient through its API interface.
 */
package com.meituan.android.common.horn.extra.sharkpush;

public final class SharkPushManager {

    public SharkPushClient client = new SharkPushClient();

    public static final class InstanceHolder {
        /**
         * JVM class initialization of the holder creates this on the first getInstance call, so no
         * explicit locking is written.
         */
        public static final SharkPushManager instance = new SharkPushManager();
    }

    public static SharkPushManager getInstance() {
        return SharkPushManager.InstanceHolder.instance;
    }

    public final SharkPushClientApi getClient() {
        return client;
    }

}
