/*
 * Exposes a remote-config switch read once at construction, plus two monitor calls that share one
 * command key: one reports a splash check and one starts a 20-second timing.
 */
package com.meituan.retail.core.android.external;

import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.common.android.app.config.RemoteConfig2;

import java.util.concurrent.TimeUnit;

public final class ExternalSplashSkipper {
    public static final long SKIP_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(20);

    public boolean skipSplash;

    public static final class Holder {
        /**
         * Created on the first getInstance call, when the holder class loads, so the config flag
         * is read at that moment.
         */
        public static ExternalSplashSkipper INSTANCE = new ExternalSplashSkipper();
    }

    public ExternalSplashSkipper() {
        skipSplash = RemoteConfig2.getInstance().getBoolean("external_source_skip_splash");
    }

    public static ExternalSplashSkipper getInstance() {
        return Holder.INSTANCE;
    }

    public final boolean isSkipSplash() {
        return skipSplash;
    }

    public final void markSkipSplash() {
        EasyMonitor.report("command_external_skip_splash", "main_page_check_splash_show", "1");
    }

    public final void scheduleSkipSplash() {
        EasyMonitor.startTiming("command_external_skip_splash", SKIP_TIMEOUT_MILLIS);
    }
}
