/*
 * Collects location fixes for a short window after a session starts and reports them as one
 * snapshot event. A singleton is registered as a MasterLocator listener between onStart and
 * onStop. onStart loads JSON config from shared preferences, enforces a minimum interval between
 * sessions and arms a TIMEOUT message. onLocationGot buffers each fix: the first fix schedules
 * DELAY_CLOSE after a delay chosen from its provider and accuracy, and enough valid "mars" fixes
 * send it at once. A background looper handles the message, reports the buffer, then calls onStop;
 * init must run first because the other methods use masterLocator and reportHandler.
 */
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.locator.NLPLocator;
import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtLocationReport implements MtLocationInfo.MtLocationInfoListener {

    /**
     * Runs on the looper created in init and reaches the report through a WeakReference, doing
     * nothing if it has been collected.
     */
    public static final class ReportHandler extends Handler {

        public final WeakReference<MtLocationReport> reportRef;

        public ReportHandler(@NonNull final Looper looper, final MtLocationReport report) {
            super(looper);
            reportRef = new WeakReference<>(report);
        }

        @Override
        public final void handleMessage(@NonNull final Message msg) {
            // Set before any work so that onLocationGot, called on other threads, returns false
            // and stops buffering while the snapshot is built; onStop clears it again.
            reported.set(true);
            try {
                MtLocationReport report = reportRef.get();
                if (report == null) {
                    return;
                }

                // Copies the buffer because reportPoints appends the NLP cached location to the
                // list it receives, which must not leak into the live buffer.
                ArrayList<MtLocation> points = new ArrayList<>(report.points);

                switch (msg.what) {
                    case DELAY_CLOSE:
                        report.reportPoints(
                                points,
                                report.startTs,
                                DELAY_CLOSE
                        );
                        break;
                    case TIMEOUT:
                        report.reportPoints(
                                points,
                                report.startTs,
                                TIMEOUT
                        );
                        break;
                    default:
                        break;
                }
                // Reached for any message code, so an unknown code unregisters the listener
                // without reporting.
                report.onStop();
            } catch (Exception e) {
                LogUtils.log(e);
            }
        }
    }

    /**
     * 正常关停
     */
    private static final int DELAY_CLOSE = 1;
    /**
     * 超时关停
     */
    private static final int TIMEOUT = 2;

    /**
     * Used both as the key read from a fix's extras and as the field name in each reported point.
     */
    public static final String REPOST_REQ_ID = "repostReqId";

    private static final String DELAY_REPORT_TIME = "delay_report_time";
    /**
     * Milliseconds: a single delay of 3.3 s, and a 5 s session timeout.
     */
    private static final long DELAY_REPORT_TIME_DEFAULT = 3300L;

    private static final String TIMEOUT_TIME = "timeout_time";
    private static final long TIMEOUT_TIME_DEFAULT = 5000L;

    private static final String DELAY_GEARS_ACC = "delay_gears_acc";
    /**
     * Accuracy thresholds compared with getAccuracy(); a first fix at or above its provider's
     * threshold earns the delay, a better one closes at once.
     */
    private static final float DELAY_GEARS_ACC_DEFAULT = 150f;

    private static final String DELAY_GPS_ACC = "delay_gps_acc";
    private static final float DELAY_GPS_ACC_DEFAULT = 50f;

    private static final String DELAY_GMS_ACC = "delay_gms_acc";
    private static final float DELAY_GMS_ACC_DEFAULT = 100f;

    private static final String ENABLE_DELAY_CLOSE = "enable_delay_close";
    private static final boolean ENABLE_DELAY_CLOSE_DEFAULT = false;

    private static final String REQUIRE_CHECK_INOUTDOOR = "require_check_inoutdoor";
    private static final boolean REQUIRE_CHECK_INOUTDOOR_DEFAULT = true;

    private static final String DELAY_CLOSE_MIN_INTERVAL = "delay_min_interval";
    /**
     * One minute between sessions, measured from one accepted onStart to the next.
     */
    private static final long DELAY_CLOSE_MIN_INTERVAL_DEFAULT = 60 * 1000L;

    private static final String DELAY_CLOSE_GPS_POINT_LIMIT = "delay_gps_limit";
    /**
     * Number of valid "mars" fixes in one session that ends it immediately.
     */
    private static final int DELAY_CLOSE_GPS_POINT_LIMIT_DEFAULT = 2;

    private static volatile MtLocationReport _instance = null;
    /**
     * Static, so shared by the handler thread and the listener callbacks; reported blocks
     * buffering during a report, and started marks an open session.
     */
    private static final AtomicBoolean reported = new AtomicBoolean(false);
    private static final AtomicBoolean started = new AtomicBoolean(false);

    private MasterLocator masterLocator;
    private Handler reportHandler;
    private Context context;
    /**
     * Overwritten by each accepted onStart and zeroed by onStop; used as the base for each point's
     * "wait" value.
     */
    private long startTs = System.currentTimeMillis();
    private final CopyOnWriteArrayList<MtLocation> points = new CopyOnWriteArrayList<>();

    //单次延迟的时间
    private long delayTime = DELAY_REPORT_TIME_DEFAULT;
    //延迟超时的时间，开始延迟后，超过该时间仍未收到定位则关闭
    private long timeout = TIMEOUT_TIME_DEFAULT;
    //gears定位的精度阈值
    private float delayGearsAcc = DELAY_GEARS_ACC_DEFAULT;
    //GPS的精度阈值
    private float delayGpsAcc = DELAY_GPS_ACC_DEFAULT;
    //GMS的精度阈值
    private float delayGmsAcc = DELAY_GMS_ACC_DEFAULT;
    //是否开启延迟关停
    private boolean enableDelayClose = ENABLE_DELAY_CLOSE_DEFAULT;
    private boolean requireCheckInoutdoor = REQUIRE_CHECK_INOUTDOOR_DEFAULT;
    private long delayCloseMinInterval = DELAY_CLOSE_MIN_INTERVAL_DEFAULT;
    private int delayCloseGpsPointLimit = DELAY_CLOSE_GPS_POINT_LIMIT_DEFAULT;
    /**
     * Records which rule in getDelayTime chose the delay: 0 gears outdoor or without extras, 1
     * mars, 2 network, 3 invalid coordinates, 4 gears without the in/outdoor check, 5 fused. It
     * stays -1 when no delay was chosen.
     */
    private int delayMethod = -1;
    /**
     * Kept in memory only; starting at 0, the first onStart passes the interval check.
     */
    private long lastDelayCloseTime = 0;
    private int gpsPointCount = 0;

    private MtLocationReport() {

    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static MtLocationReport getInstance() {
        if (_instance == null) {
            synchronized (MtLocationReport.class) {
                if (_instance == null) {
                    _instance = new MtLocationReport();
                }
            }
        }
        return _instance;
    }

    /**
     * Each call starts a new looper thread and replaces reportHandler; it must precede the first
     * location callback, which uses reportHandler without a null check.
     */
    public void init(MasterLocator masterLocator, Context context) {
        this.masterLocator = masterLocator;
        this.context = context;
        reported.set(false);
        LooperThread reportThread = new LooperThread("delay_report_thread");
        reportThread.start();
        this.reportHandler = new ReportHandler(reportThread.getLooper(), this);
    }

    @Override
    public boolean onLocationGot(MtLocationInfo locationInfo) {
        // Once the handler has started reporting, further fixes are refused with false.
        if (reported.get()) {
            return false;
        }
        // Outside a session, or with no info, the fix is ignored but true is still returned.
        if (!started.get() || locationInfo == null) {
            return true;
        }
        // Any fix cancels the session timeout, so TIMEOUT is handled only when no fix arrives
        // within timeout of onStart.
        if (reportHandler.hasMessages(TIMEOUT)) {
            reportHandler.removeMessages(TIMEOUT);
        }
        MtLocation cur = new MtLocation(locationInfo.location);
        // Only the first fix picks the delay. A gears fix with accuracy 200 and indoortype 0 waits
        // 3300 ms; a mars fix with accuracy 20 gets 0 ms and closes immediately.
        if (points.isEmpty()) {
            points.add(cur);
            long delayTime = getDelayTime(cur);
            reportHandler.sendEmptyMessageDelayed(DELAY_CLOSE, delayTime);
        } else {
            points.add(cur);
        }

        // With the default limit of 2, the second valid mars fix drops the pending delay and sends
        // DELAY_CLOSE right away.
        if ("mars".equals(cur.getProvider()) && LocationUtils.isValidLatLon(cur)) {
            gpsPointCount++;
            if (gpsPointCount >= delayCloseGpsPointLimit) {
                if (reportHandler != null) {
                    reportHandler.removeCallbacksAndMessages(null);
                    reportHandler.sendEmptyMessage(DELAY_CLOSE);
                }
                LocateLogUtil.log2Logan("gpsPointCount has exceeded the limit！gpsPointCount：" + gpsPointCount + ",delayCloseGpsPointLimit:" + delayCloseGpsPointLimit, 3);
            } else {
                LocateLogUtil.log2Logan("gpsPointCount is within the limit！gpsPointCount：" + gpsPointCount + ",delayCloseGpsPointLimit:" + delayCloseGpsPointLimit, 3);
            }
        }

        return true;
    }

    /**
     * Config is reloaded on every call, so changes take effect from the next session.
     */
    public void onStart() {
        if (started.get()) {
            return;
        }
        SharedPreferences sp = ConfigCenter.getSharePreference();
        if (sp != null) {
            String configStr = sp.getString("locator_delay_close", "");
            setConfigInfo(configStr);
        }
        if (!enableDelayClose) {
            return;
        }
        startTs = System.currentTimeMillis();
        // With a 60000 ms interval and a last session at T, a call at T+30000 is skipped and one
        // at T+61000 proceeds; skipped calls do not move lastDelayCloseTime.
        if (startTs - lastDelayCloseTime <= delayCloseMinInterval) {
            LocateLogUtil.log2Logan("Time limit not reached, skipping delay close！", 3);
            return;
        }
        LocateLogUtil.log2Logan("Time limit reached, continue delay close！", 3);
        lastDelayCloseTime = startTs;
        // Per-session state is reset before registering, so the first callback sees an empty
        // buffer and a zero mars count.
        reported.set(false);
        gpsPointCount = 0;
        delayMethod = -1;
        points.clear();
        masterLocator.addListener(this, false, true);
        started.set(true);
        if (reportHandler != null) {
            // Clears messages left from an earlier session, then arms the timeout.
            reportHandler.removeCallbacksAndMessages(null);
            reportHandler.sendEmptyMessageDelayed(TIMEOUT, timeout);
        }
    }

    /**
     * Called from the handler thread after a report; the buffer is not cleared here but at the
     * next accepted onStart.
     */
    public void onStop() {
        reported.set(false);
        startTs = 0;
        delayMethod = -1;
        masterLocator.removeListener(this);
        started.set(false);
    }

    /**
     * Returns delayTime when the first fix looks imprecise, otherwise 0 for an immediate close,
     * setting delayMethod as a side effect. Network fixes are always delayed, and unlisted
     * providers never are.
     */
    private long getDelayTime(MtLocation location) {
        if (!LocationUtils.isValidLatLon(location)) {
            delayMethod = 3;
            return delayTime;
        }
        switch (location.getProvider()) {
            case "mars":
                if (location.getAccuracy() >= delayGpsAcc) {
                    delayMethod = 1;
                    return delayTime;
                }
                break;
            case "gears":
                if (location.getAccuracy() >= delayGearsAcc) {
                    if (!requireCheckInoutdoor) {
                        delayMethod = 4;
                        return delayTime;
                    } else {
                        BaseBundle bundle = location.getExtras();
                        if (bundle == null) {
                            delayMethod = 0;
                            return delayTime;
                        }
                        // Bundle.getInt yields 0 for a missing key, so a gears fix without
                        // "indoortype" counts as outdoor and is delayed; any nonzero type falls
                        // through to 0.
                        if (bundle.getInt("indoortype") != 0) {
                            break;
                        }
                        delayMethod = 0;
                        return delayTime;
                    }
                }
                break;
            case "network":
                delayMethod = 2;
                return delayTime;
            case "fused":
                if (location.getAccuracy() >= delayGmsAcc) {
                    delayMethod = 5;
                    return delayTime;
                }
                break;
            default:
                break;
        }
        return 0L;
    }


    /**
     * The duration argument is the session start time, so "wait" is the fix time minus start: a
     * start of 1000 and fix time of 3500 give 2500.
     */
    private static JSONObject getPointJs(MtLocation location, long duration) {
        if (location == null) {
            return null;
        }
        try {
            JSONObject js   = new JSONObject();
            String provider = location.getProvider();
            js.put("type", provider);
            js.put("wait", location.getTime() - duration);
            js.put("acc", location.getAccuracy());
            js.put("ts", location.getTime());
            js.put("lat", location.getLatitude());
            js.put("lng", location.getLongitude());
            js.put("coordType", location.getCoordinateType());
            if (provider.equals("gears")) {
                // -3 marks a gears fix without extras, and -2 marks extras lacking the key.
                int indoorType = -3;
                if (location.getExtras() != null) {
                    indoorType = location.getExtras().getInt("indoortype", -2);
                }
                js.put("indoorType", indoorType);
            }
            String reqId = "";
            if (location.getExtras() != null) {
                reqId = location.getExtras().getString("reqId", "");
            }
            js.put("reqId", reqId);
            js.put("from", location.getFrom());
            String repostReqId = "";
            if (location.getExtras() != null) {
                repostReqId = location.getExtras().getString(REPOST_REQ_ID, "");
            }
            js.put(REPOST_REQ_ID, repostReqId);

            return js;
        } catch (Exception e) {
            // A failed point returns null and is skipped by reportPoints.
            LogUtils.d(e.getMessage());
        }
        return null;
    }

    /**
     * Appends NLPLocator's cached location to the given copy, turns each point into JSON and sends
     * one "maplocatesdksnapshot" event. The delay and threshold values sent are the current
     * config, not values from when the fix arrived; reason is 1 for DELAY_CLOSE and 2 for TIMEOUT.
     */
    private void reportPoints(ArrayList<MtLocation> points, long startTs, int reason) {
        if (points == null) {
            return;
        }
        Map<String, String> para = new ConcurrentHashMap<>();
        MtLocation cachedLocation = NLPLocator.getInstance(context).getCachedLocation();
        if (cachedLocation != null) {
            points.add(cachedLocation);
        }
        JSONArray array = new JSONArray();
        for (MtLocation location : points) {
            JSONObject js = getPointJs(location, startTs);
            if (js != null) {
                array.put(js);
            }
        }
        para.put("logType", "DELAY-GPS");
        para.put("startDelayTs", String.valueOf(startTs));
        para.put("points", array.toString());
        para.put("reason", String.valueOf(reason));
        para.put("delayMethod", String.valueOf(delayMethod));
        para.put("delayTime", String.valueOf(delayTime));
        para.put("timeout", String.valueOf(timeout));
        para.put("delayGpsAcc", String.valueOf(delayGpsAcc));
        para.put("delayGearsAcc", String.valueOf(delayGearsAcc));
        BabelReporter.reportCategory("maplocatesdksnapshot", para);
    }

    /**
     * An empty string changes nothing. Keys missing from valid JSON reset to defaults rather than
     * keeping earlier values, while JSON that fails to parse leaves all earlier values in place.
     */
    private void setConfigInfo(String configInfoStr) {
        if (TextUtils.isEmpty(configInfoStr)) {
            return;
        }
        try {
            JSONObject configObj = new JSONObject(configInfoStr);
            delayTime = configObj.optLong(DELAY_REPORT_TIME, DELAY_REPORT_TIME_DEFAULT);
            timeout = configObj.optLong(TIMEOUT_TIME, TIMEOUT_TIME_DEFAULT);
            delayGearsAcc = (float) configObj.optDouble(DELAY_GEARS_ACC, DELAY_GEARS_ACC_DEFAULT);
            delayGpsAcc = (float) configObj.optDouble(DELAY_GPS_ACC, DELAY_GPS_ACC_DEFAULT);
            delayGmsAcc = (float) configObj.optDouble(DELAY_GMS_ACC, DELAY_GMS_ACC_DEFAULT);
            enableDelayClose = configObj.optBoolean(ENABLE_DELAY_CLOSE, ENABLE_DELAY_CLOSE_DEFAULT);
            requireCheckInoutdoor = configObj.optBoolean(REQUIRE_CHECK_INOUTDOOR, REQUIRE_CHECK_INOUTDOOR_DEFAULT);
            delayCloseMinInterval = configObj.optLong(DELAY_CLOSE_MIN_INTERVAL, DELAY_CLOSE_MIN_INTERVAL_DEFAULT);
            delayCloseGpsPointLimit = configObj.optInt(DELAY_CLOSE_GPS_POINT_LIMIT, DELAY_CLOSE_GPS_POINT_LIMIT_DEFAULT);
        } catch (JSONException e) {
            LogUtils.log(e);
        }
    }


}
