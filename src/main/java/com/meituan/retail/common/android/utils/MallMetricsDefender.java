/*
 * Supplies the LaunchContext values that the launch defender reads: app version, version code,
 * main activity name, XML resource, token, safe-mode config and monitor config. refreshConfig
 * hands control back to the RetailApplication held by LaunchDefender, so privacy-dependent setup
 * and deferred init run. The nested DefenderConfig keeps crash-record switches in plain fields.
 * Its constructor sets their defaults, loadRemoteConfig can overwrite them from a cached JSON
 * string, and getDeviceThreshold scales the freeze threshold by a stored device level. In every
 * method that has a PatchProxy check, a true isSupport result sends the call to accessDispatch
 * instead of the method's own body.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.metrics.BaseSafeModeConfig;
import com.meituan.metrics.CrashRecord;
import com.meituan.metrics.LaunchContext;
import com.meituan.metrics.LaunchDefendStage;
import com.meituan.metrics.LaunchDefender;
import com.meituan.metrics.SafeModeConfig;
import com.meituan.retail.core.android.app.RetailApplication;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;

import org.json.JSONObject;

public final class MallMetricsDefender extends LaunchContext {
    /**
     * Shared by the PatchProxy checks in this class; each check pairs it with that method's own
     * numeric id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Four cache key names; final fixes the array reference, not its elements.
     */
    public static final String[] cacheKeys = {"tombstone", "robust_developer_config", "patch.list.fetch.lock", "met_defender"};
    /**
     * Created in the constructor and returned as-is by getSafeModeConfig.
     */
    public SafeModeConfig config;

    public MallMetricsDefender(Context c) {
        super(c);
        // On the dispatch path this constructor does not assign config, so the field keeps its
        // default null.
        if (PatchProxy.isSupport(new Object[]{c}, this, changeQuickRedirect, 9749171)) {
            PatchProxy.accessDispatch(new Object[]{c}, this, changeQuickRedirect, 9749171);
        } else {
            this.config = new SafeModeConfig();
        }
    }

    @Override
    public void refreshConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 13971119)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 13971119);
            return;
        }
        // The privacy-dependent components are initialised before the deferred init starts. The
        // application must be a RetailApplication or the cast throws.
        RetailApplication application = (RetailApplication) LaunchDefender.getInstance().getApplication();
        application.initPrivacyDependent();
        application.startDeferredInit();
    }

    @Override
    public String getAppVersion() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 3154547)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 3154547);
        }
        return "7.33.0";
    }

    @Override
    public boolean isTestEnv() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2886708)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2886708)).booleanValue();
        }
        return false;
    }

    @Override
    public BaseSafeModeConfig getSafeModeConfig() {
        // Has no PatchProxy check and returns the same instance on every call, or null if the
        // constructor took the dispatch path.
        return this.config;
    }

    @Override
    public int getVersionCode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5881345)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5881345)).intValue();
        }
        // Reads the code from the application held by LaunchDefender, not from the Context given
        // to the constructor.
        return AppInfoUtils.getVersionCode(LaunchDefender.getInstance().getApplication());
    }

    @Override
    public String getMainActivityName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15379788)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15379788);
        }
        return "com.meituan.retail.android.mall.msc.MallMSCActivity";
    }

    @Override
    public int getXmlResId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11194377)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11194377)).intValue();
        }
        return R.xml.mall_str;
    }

    @Override
    public String getToken() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6074776)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6074776);
        } else if (isInternalTestChannel()) {
            return "TEST_APP_TOKEN_PLACEHOLDER";
        } else {
            return "APP_TOKEN_PLACEHOLDER";
        }
    }

    private boolean isInternalTestChannel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2744822)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2744822)).booleanValue();
        }
        return "meituaninternaltest".equals(null);
    }

    @Override
    public CrashRecord getMonitorConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5045558)) {
            return (CrashRecord) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5045558);
        }
        // Each call builds a new DefaultDefenderConfig, so callers get CrashRecord's inherited
        // values, not DefenderConfig's fields or any remote config.
        return new DefaultDefenderConfig();
    }

    /**
     * Crash-record settings kept in public fields. The is/get overrides return the fields
     * directly, getDeviceThreshold derives its value from freezeThreshold, and loadRemoteConfig
     * may overwrite the fields from cached JSON.
     */
    public static final class DefenderConfig extends CrashRecord {
        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean enable;
        public int sample;
        public boolean enableClean;
        public boolean enableLoadSo;
        public boolean reportCorruption;
        public boolean reportHistoryExit;
        public boolean reportTrace;
        public long recoverMillis;
        public long howLongEndMillis;
        public boolean enableReportPerf;
        public int freezeThreshold;
        public boolean enableReportFork;

        @Override
        public boolean isEnableReportFork() {
            return this.enableReportFork;
        }

        public DefenderConfig() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4447420)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4447420);
                return;
            }
            // Defaults: every switch off, sample 0, recoverMillis Long.MAX_VALUE, howLongEndMillis
            // 5000 and freezeThreshold 8000. parseConfig reuses the same values for absent keys,
            // except freeze_threshold.
            this.enable = false;
            this.sample = 0;
            this.enableClean = false;
            this.enableLoadSo = false;
            this.reportCorruption = false;
            this.reportHistoryExit = false;
            this.reportTrace = false;
            this.recoverMillis = Long.MAX_VALUE;
            this.howLongEndMillis = 5000;
            this.enableReportPerf = false;
            this.freezeThreshold = 8 * 1000;
            this.enableReportFork = false;
        }

        @Override
        public boolean isEnable() {
            return this.enable;
        }

        @Override
        public boolean isEnableClean() {
            return this.enableClean;
        }

        @Override
        public boolean isEnableLoadSo() {
            return this.enableLoadSo;
        }

        @Override
        public boolean isEnableReportPerf() {
            return this.enableReportPerf;
        }

        @Override
        public int getSample() {
            return this.sample;
        }

        @Override
        public boolean isReportCorruption() {
            return this.reportCorruption;
        }

        @Override
        public boolean isReportHistoryExit() {
            return this.reportHistoryExit;
        }

        @Override
        public boolean isReportTrace() {
            return this.reportTrace;
        }

        @Override
        public long getRecoverMillis() {
            return this.recoverMillis;
        }

        @Override
        public long getHowLongEndMillis() {
            return this.howLongEndMillis;
        }

        @Override
        public long getDeviceThreshold() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6655912)) {
                return ((Long) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6655912)).longValue();
            }
            // The stored device level is read only once LaunchDefender is initialized, because the
            // prefs come from its environment stage.
            if (LaunchDefender.getInstance().isInitialized()) {
                // A missing key reads as an empty string, which matches no level and falls through
                // to the 1.5x result below.
                String deviceLevel = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getPrefs().getString("device_level", "");
                // With the default 8000: HIGH gives 8000, MIDDLE gives 8000 + 4000 = 12000, and
                // LOW gives 16000. Any other level, or an uninitialized defender, gives 12000.
                if ("HIGH".equals(deviceLevel)) {
                    return (long) this.freezeThreshold;
                } else if ("MIDDLE".equals(deviceLevel)) {
                    // The half uses integer division, so a threshold of 7 gives 7 + 3 = 10.
                    return (long) (this.freezeThreshold + (this.freezeThreshold / 2));
                } else if ("LOW".equals(deviceLevel)) {
                    return (long) (this.freezeThreshold * 2);
                }
            }
            // Same 1.5x value as MIDDLE, used for unknown levels and before initialization.
            return (long) (this.freezeThreshold + (this.freezeThreshold / 2));
        }

        public void loadRemoteConfig() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 9359223)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 9359223);
                return;
            }
            // Reads only the locally cached value; an empty result leaves the current field values
            // in place.
            String configV = Horn.accessCache("mall_met_defender_v1");
            // The manufacturer and device strings go into the map that is passed at registration.
            HashMap<String, Object> userId = new HashMap<>();
            String manufacturer = Build.MANUFACTURER;
            userId.put("manufacture", manufacturer);
            String device = Build.DEVICE;
            userId.put("device", device);
            System.out.println("manufacture: " + manufacturer + ", device: " + device);
            if (!TextUtils.isEmpty(configV)) {
                parseConfig(configV);
            }
            // Registration happens after the cached value has been parsed; the registered
            // ConfigChangeListener has an empty onChanged.
            Horn.register("mall_met_defender_v1", new ConfigChangeListener(), userId);
        }

        /**
         * 解析远程配置
         */
        private void parseConfig(String configV) {
            if (PatchProxy.isSupport(new Object[]{configV}, this, changeQuickRedirect, 7621417)) {
                PatchProxy.accessDispatch(new Object[]{configV}, this, changeQuickRedirect, 7621417);
                return;
            }
            // The literal string "null" is treated like an empty string: the method returns with
            // every field unchanged.
            if (TextUtils.isEmpty(configV) || configV.equals("null")) return;
            try {
                // A parse failure throws here before any field is assigned, so the catch only
                // turns enable off and leaves every other field as it was.
                JSONObject jsonObject = new JSONObject(configV);
                // Each present key overwrites its field and each absent key resets it to the
                // constructor default. For example, {"enable":true,"sample":10} sets enable true
                // and sample 10, and also resets recoverMillis to Long.MAX_VALUE.
                this.enable = jsonObject.optBoolean("enable", false);
                this.sample = jsonObject.optInt("sample", 0);
                this.enableClean = jsonObject.optBoolean("enable_clean", false);
                this.enableLoadSo = jsonObject.optBoolean("enable_load_so", false);
                this.reportCorruption = jsonObject.optBoolean("report_corruption", false);
                this.reportHistoryExit = jsonObject.optBoolean("report_history_exit", false);
                this.reportTrace = jsonObject.optBoolean("report_trace", false);
                this.recoverMillis = jsonObject.optLong("recover_millis", Long.MAX_VALUE);
                this.howLongEndMillis = jsonObject.optLong("how_long_end_millis", 5000);
                this.enableReportPerf = jsonObject.optBoolean("enable_report_perf", false);
                // Unlike the other keys, an absent freeze_threshold keeps the current value
                // instead of resetting to 8000.
                this.freezeThreshold = jsonObject.optInt("freeze_threshold", this.freezeThreshold);
                this.enableReportFork = jsonObject.optBoolean("enable_report_fork", false);
            } catch (Throwable throwable) {
                this.enable = false;
            }

        }
    }
}
