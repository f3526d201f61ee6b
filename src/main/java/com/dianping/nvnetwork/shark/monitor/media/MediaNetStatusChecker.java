/*
 * Keeps one shared media network quality status and copies the latest Cronet status into a result
 * object. evaluateNetQuality checks a sample's RTT and throughput against configured thresholds
 * and, when one of them falls short, turns a weighted score into a level through
 * getScoreThreshold. updateStatus maps an average TCP RTT onto the same levels through
 * getRttThreshold, or sets OFFLINE or UnKnown straight from the network status. Both write the
 * volatile status field, so the last caller wins. Only updateStatus and buildResult consult
 * isEnabled.
 */
package com.dianping.nvnetwork.shark.monitor.media;

import com.dianping.nvnetwork.shark.monitor.CronetRttRecord;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.cronet.CronetNetMonitor;
import com.meituan.android.paybase.password.utils.PasswordUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaNetStatusChecker {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    public static volatile MediaNetStatusChecker instance;

    /**
     * -1 means the config flag has not been read yet, 1 enabled, 0 disabled.
     */
    public AtomicInteger enabledState = new AtomicInteger(-1);
    public volatile MediaNetMonitorStatus status = MediaNetMonitorStatus.UnKnown;

    public static MediaNetStatusChecker getInstance() {
        if (instance == null) {
            synchronized (MediaNetStatusChecker.class) {
                if (instance == null) {
                    instance = new MediaNetStatusChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike updateStatus, this does not check isEnabled. Example: a valid TCP RTT of 200 against
     * a threshold of 100 with no throughput gives rttWeight 100, throughput weight 0, and score
     * 100 * 100 / 200 = 50.
     */
    public final void evaluateNetQuality(boolean httpRttValid, boolean tcpRttValid, boolean throughputValid, CronetRttRecord netSample) {
        int throuputValue = -1;

        // 1 when the rtt is within its threshold
        int rttGood;
        int rttValue;
        int rttTPValue;

        if (tcpRttValid && netSample.getTcpRtt() > 0) {
            // RTT counts as good at or below its threshold.
            rttGood = (netSample.getTcpRtt() <= NetMonitorConfig.getInstance().mediaCrnTcpRttTp) ? 1 : 0;
            rttValue = netSample.getTcpRtt();
            rttTPValue = (int) NetMonitorConfig.getInstance().mediaCrnTcpRttTp;
        } else {
            rttGood = 0;
            rttValue = -1;
            rttTPValue = -1;
        }

        // a valid http rtt replaces the tcp rtt
        if (httpRttValid && netSample.getHttpRtt() > 0) {
            if (netSample.getHttpRtt() <= NetMonitorConfig.getInstance().mediaCrnHttpRttTp) {
                rttGood = 1;
            }
            rttValue = netSample.getHttpRtt();
            rttTPValue = (int) NetMonitorConfig.getInstance().mediaCrnHttpRttTp;
        }

        // 1 when the throughput is above its threshold
        int throughputGood;
        int throuputTPValue;
        if (throughputValid && netSample.getThroughput() > 0) {
            // Throughput counts as good only when strictly above its threshold.
            throughputGood = (netSample.getThroughput() > NetMonitorConfig.getInstance().mediaCrnThroughputTp) ? 1 : 0;
            throuputValue = netSample.getThroughput();
            throuputTPValue = (int) NetMonitorConfig.getInstance().mediaCrnThroughputTp;
        } else {
            throughputGood = 0;
            throuputTPValue = -1;
        }

        // With neither metric present the status is left unchanged.
        if (rttValue < 0 && throuputValue < 0) {
            return;
        }

        // score only when a present value is not good
        if (rttValue != 0 && throuputTPValue != 0 && (rttValue >= 0 && rttGood == 0 || throuputValue >= 0 && throughputGood == 0)) {
            double throupputWeight = 0.0;
            // Only RTT bad gives RTT the full weight of 100, both bad use the configured weights,
            // and only throughput bad gives RTT 0.
            double rttWeight = (throuputValue >= 0 && throughputGood == 0)
                    ? ((rttGood == 0 && rttValue >= 0) ? NetMonitorConfig.getInstance().mediaCrnRttWeight : 0.0)
                    : 100.0;
            if (rttValue >= 0 && rttGood == 0) {
                if (throughputGood == 0 && throuputValue >= 0) {
                    throupputWeight = NetMonitorConfig.getInstance().mediaCrnThroughputWeight;
                }
            } else {
                throupputWeight = 100.0;
            }
            // An absent metric has weight 0, so its -1 value and -1 threshold add nothing.
            double statusValue = rttWeight * rttTPValue / rttValue + throupputWeight * throuputValue / throuputTPValue;

            // If the score threshold list is missing or too short every lookup is -1, so any score
            // of -1 or more becomes GOOD.
            if (statusValue >= getScoreThreshold(3)) {
                status = MediaNetMonitorStatus.GOOD;
            } else if (statusValue >= getScoreThreshold(2)) {
                status = MediaNetMonitorStatus.MODERATE;
            } else if (statusValue >= getScoreThreshold(1)) {
                status = MediaNetMonitorStatus.POOR;
            } else if (statusValue >= getScoreThreshold(0)) {
                status = MediaNetMonitorStatus.BAD;
            } else {
                status = MediaNetMonitorStatus.VeryBAD;
            }
        }
    }


    /**
     * OFFLINE and UNKNOWN from the general monitor override the RTT check; a negative average
     * leaves the status as it was.
     */
    public final void updateStatus(int tcpRttAverage, NetMonitorStatus netStatus) {
        if (!isEnabled()) {
            return;
        }

        if (netStatus == NetMonitorStatus.OFFLINE) {
            status = MediaNetMonitorStatus.OFFLINE;
            return;
        }

        if (netStatus == NetMonitorStatus.UNKNOWN) {
            status = MediaNetMonitorStatus.UnKnown;
            return;
        }

        if (tcpRttAverage < 0) {
            return;
        }

        // Comparisons are strict, so an average equal to a threshold falls to the next lower
        // level; if the threshold list is missing, every lookup is -1 and any non-negative average
        // ends as VeryBAD.
        if (tcpRttAverage < getRttThreshold(3)) {
            status = MediaNetMonitorStatus.GOOD;
        } else if (tcpRttAverage < getRttThreshold(2)) {
            status = MediaNetMonitorStatus.MODERATE;
        } else if (tcpRttAverage < getRttThreshold(1)) {
            status = MediaNetMonitorStatus.POOR;
        } else if (tcpRttAverage < getRttThreshold(0)) {
            status = MediaNetMonitorStatus.BAD;
        } else {
            status = MediaNetMonitorStatus.VeryBAD;
        }

        PasswordUtils.log("calculateMediaNetStatus: " + status + "tcpRtt:" + tcpRttAverage);
    }

    /**
     * Returns an empty result when the feature is disabled or Cronet has no status yet;
     * isMednQuery picks the native status over the Java one.
     */
    public final MediaNetMonitorResult buildResult(boolean isMednQuery) {
        MediaNetMonitorResult result = new MediaNetMonitorResult();

        if (!isEnabled()) {
            return result;
        }

        CronetRttRecord crnStatus = null;

            if(isMednQuery){
                crnStatus = CronetNetMonitor.getInstance().getNativeStatus();
            }else{
                crnStatus = CronetNetMonitor.getInstance().getJavaStatus();
            }

        if (crnStatus == null) {
            return result;
        }

        result.setTcpRtt(crnStatus.getTcpRtt());
        result.setHttpRtt(crnStatus.getHttpRtt());
        result.setThroughput(crnStatus.getThroughput());
        result.setEffectiveType(crnStatus.getEffectiveType());
        result.setUpdateTime(crnStatus.getUpdateTime());

        return result;
    }

    /**
     * 判断功能是否开启
     */
    public final boolean isEnabled() {
        // The config flag is evaluated on every call but stored only while the state is still -1,
        // so the first answer holds for the life of the instance.
        enabledState.compareAndSet(-1, NetMonitorConfig.getInstance().isMediaEnabled() ? 1 : 0);
        return enabledState.get() == 1;
    }


    /**
     * Returns -1 when the list is null, has fewer than four entries, or the index is past its end;
     * callers use indexes 0 to 3.
     */
    public final int getScoreThreshold(int index) {
        int defaultScore = -1;

        List<Integer> crnScoreThreshholds;
        crnScoreThreshholds = NetMonitorConfig.getInstance().mediaCrnScoreThresholds;
        if (crnScoreThreshholds == null || crnScoreThreshholds.size() < 4 || index >= crnScoreThreshholds.size()) {
            return defaultScore;
        }

        return (int) crnScoreThreshholds.get(index);
    }

    /**
     * Same lookup rule as getScoreThreshold, applied to the TCP RTT thresholds.
     */
    public final int getRttThreshold(int index) {
        int defaultRtt = -1;

        List<Integer> crnRttThresholds;

        crnRttThresholds = NetMonitorConfig.getInstance().mediaTcpRttTps;
        if (crnRttThresholds == null || crnRttThresholds.size() < 4 || index >= crnRttThresholds.size()) {
            return defaultRtt;
        }

        return (int) crnRttThresholds.get(index);
    }
}
