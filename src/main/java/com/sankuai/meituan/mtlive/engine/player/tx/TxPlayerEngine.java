/*
 * Sets up the player side of the TXLiveBase SDK. init stores the application context and license
 * holder, and registers a logger listener. onStart applies the license, and each logger config
 * change that leaves logging enabled calls the SDK setup. The license is applied only when the
 * holder and its license pass LicenseHolder.isValid, and each time it is applied a play-type
 * metric is reported through QosReporter. SDK setup is guarded by a static flag shared by all
 * instances, and it forwards SDK log lines accepted by MTLiveLogger's module and message filters
 * to LogWriter.
 */
package com.sankuai.meituan.mtlive.engine.player.tx;

import android.content.Context;

import com.sankuai.meituan.mtlive.core.BaseEngine;
import com.sankuai.meituan.mtlive.core.LicenseHolder;
import com.sankuai.meituan.mtlive.core.log.LogWriter;
import com.sankuai.meituan.mtlive.core.log.MTLiveLogger;
import com.sankuai.meituan.mtliveqos.QosReporter;
import com.sankuai.meituan.mtliveqos.common.LiveConstant;
import com.sankuai.meituan.mtliveqos.statistic.LogEntry;
import com.sankuai.meituan.mtliveqos.statistic.MetricInfo;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

public class TxPlayerEngine extends BaseEngine {

    private Context appContext;

    private LicenseHolder config;

    private String[] libNames = {"txffmpeg", "txsoundtouch", "liteavsdk", "downloadproxy", "tpthirdparties-master",
            "tpcore-master"};

    /**
     * Static, so the app ID and log listener are set by whichever instance first sees logging
     * enabled, and later instances and config changes skip that work.
     */
    private static volatile boolean appIdSet = false;

    @Override
    public void init(Context context, LicenseHolder licenseHolder) {
        super.init(context, licenseHolder);

        // Keeps the application context instead of the passed one, so the engine does not hold on
        // to a short-lived context such as an activity.
        this.appContext = context.getApplicationContext();
        this.config = licenseHolder;
        // A new listener is added on each init call, and SDK setup waits until a config change
        // leaves the logger enabled.
        MTLiveLogger.getInstance().registerListener(new MTLiveLogger.Listener() {
            @Override
            public void onConfigChanged() {
                if (MTLiveLogger.getInstance().isEnabled()) {
                    initTxSdk();
                }
            }
        });
    }

    @Override
    public void onStart() {
        setLicense();
    }

    private void setLicense() {
        // Nothing happens if init has not run, which leaves config null, or if the license fails
        // the validity check.
        if (config != null && LicenseHolder.isValid(config.getLicense())) {
            //上报Qos
            reportQos("initTxLicense: ", "set tx license");
            TXLiveBase.getInstance().setLicence(appContext, config.getLicense().getUrl(), config.getLicense().getKey());
        }
    }

    private void reportQos(String marker, String msg) {
        LogEntry logEntry = new LogEntry();
        logEntry.message = msg;
        logEntry.event = marker;
        MetricInfo metricInfo = new MetricInfo();
        metricInfo.liveType = LiveConstant.MTLiveType.PLAY;
        metricInfo.metricSource = LiveConstant.MetricSource.MLVB;
        // Adding this instance's hashCode to the tag lets reports from different engine instances
        // be told apart.
        logEntry.tag = TxPlayerEngine.class.getSimpleName() + ": " + hashCode();
        QosReporter.report(appContext, metricInfo, logEntry, null);
    }

    private void initTxSdk() {
        if (appIdSet) {
            return;
        }

        // The flag is set before the SDK calls, so a repeat call returns early even if those calls
        // throw.
        appIdSet = true;
        TXLiveBase.setAppID("YOUR_TX_APP_ID");
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLog(int level, String module, String message) {
                super.onLog(level, module, message);
                if (MTLiveLogger.getInstance().acceptModule(module) && MTLiveLogger.getInstance().acceptMessage(message)) {
                    // The numeric level is passed as its decimal string, so 4 becomes "4".
                    LogWriter.log("" + level, module, message);
                }
            }
        });
    }

    @Override
    public String[] getLibNames() {
        return libNames;
    }
}
