/*
 * Initialises the shared network client factory with an INetFactoryImpl and an environment object
 * built over the application. NetworkEnvProvider answers environment queries on demand. It gives
 * the city id from CitySingleton, the token, login type and user id from the passport UserCenter,
 * the foreground activity name, and a location from PrivacyLocator. Only the context is stored, so
 * each query reflects the current state of those singletons.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

import java.util.Objects;

public final class NetworkTask extends NonUpgradeAuroraTask {

    @Override
    public final void init(Application application) {
        LogUtils3.logInfo("retail_v_sdk_network", "init");
        com.meituan.android.singleton.NetworkClientFactory.init(application, new INetFactoryImpl(), new NetworkEnvProvider(application));
    }

    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_sdk_network";
    }

    public static final class NetworkEnvProvider extends com.sankuai.meituan.kernel.net.NetEnvironment {

        /**
         * This is the application passed in by init. Every UserCenter lookup below uses it.
         */
        private final android.content.Context context;

        NetworkEnvProvider(android.content.Context context) {
            this.context = context;
        }

        @Override
        public final long getCityId() {
            // Falls back to -1 when CitySingleton has no instance. Otherwise it asks that instance
            // for its city id.
            return com.meituan.android.singleton.CitySingleton.getInstance() == null ? -1L : com.meituan.android.singleton.CitySingleton.getInstance().getCityId();
        }

        @Override
        public final String getToken() {
            // The token, login type and user id all come from the user center at call time, so
            // each call sees the current stored values.
            return com.meituan.passport.UserCenter.getInstance(context).getToken();
        }

        @Override
        public final String getLoginType() {
            return String.valueOf(com.meituan.passport.UserCenter.getInstance(context).getLoginType());
        }

        @Override
        public final boolean isInternalTest() {
            // String.equals(null) is false, so this method returns false on every call.
            return "meituaninternaltest".equals(null);
        }

        @Override
        public final long getUserId() {
            return com.meituan.passport.UserCenter.getInstance(context).getUserId();
        }

        @Override
        public final void W() {
            // Throws NullPointerException when AddressSingleton.getInstance() returns null, and
            // otherwise has no effect.
            Objects.requireNonNull(com.meituan.android.singleton.AddressSingleton.getInstance());
        }

        @Override
        public final String getCurrentActivityName() {
            return com.sankuai.meituan.Lifecycle.ForegroundMonitor.currentActivityName;
        }

        @Override
        public final Object getLocation() {
            // Each call performs a fresh lookup under the "pylon:netsingleton" token. Nothing here
            // caches the result.
            return com.meituan.android.privacy.locate.PrivacyLocator.getInstance().getLocation("pylon:netsingleton");
        }

        @Override
        public final void g() {
        }

        @Override
        public final void h() {
        }

        @Override
        public final void a0() {
        }

        @Override
        public final void b0() {
        }

        @Override
        public final void k() {
        }

        @Override
        public final void b() {
        }
    }
}
