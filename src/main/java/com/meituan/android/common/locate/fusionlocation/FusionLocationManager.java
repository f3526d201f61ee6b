/*
 * Runs each incoming location fix through a fusion pipeline and decides which point, if any, to
 * hand back, while building a per-fix JSON log. The public entry fusionLocationMain skips fixes
 * already processed, then calls fusionLocation. That method logs the input and switches the GNSS
 * status listener on or off. It asks the indoor predictor and the Kalman engine whether to filter
 * the point. It then either keeps the point or picks a stored one, and can apply a delay to the
 * first point after a start or a timeout. Singleton state ties these calls together: the input
 * time, the sequence number, two rolling point windows and the delay-mode flags.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.controller.IndoorPredictController;
import com.meituan.android.common.locate.controller.RunningLoaderController;
import com.meituan.android.common.locate.fusionlocation.bean.MtFusionBean;
import com.meituan.android.common.locate.fusionlocation.controller.GpsStateController;
import com.meituan.android.common.locate.fusionlocation.featues.GnssFeature;
import com.meituan.android.common.locate.fusionlocation.strategy.GpsStabilityDetection;
import com.meituan.android.common.locate.fusionlocation.strategy.KalmanFilterFusionEngine;
import com.meituan.android.common.locate.fusionlocation.strategy.SpacePositionStability;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.fusionlocation.utils.MathUtils;
import com.meituan.android.common.locate.fusionlocation.utils.SizeLimitedList;
import com.meituan.android.common.locate.loader.LocationStrategy;
import com.meituan.android.common.locate.loader.strategy.NaviInstant;
import com.meituan.android.common.locate.loader.strategy.Timer;
import com.meituan.android.common.locate.locator.GpsStabilityManager;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合定位入口类
 */
public class FusionLocationManager {

    private static final String TAG = "FusionLocationManager\t";

    //融合定位的版本号
    private static final String FUSION_LOCATION_VERSION = "v9";
    /**
     * Device manufacturer and model are read once and copied into every log object.
     */
    private static final String carrier = Build.MANUFACTURER;//手机制造商
    private static final String model = Build.MODEL; //手机型号
    private static final String NAVI_INSTANT_TAG = "navi_instant";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FusionLocationManager mFusionLocationManager = null;

    @SuppressWarnings("FieldCanBeLocal")
    private MtLocation mFirstInputLocation;
    /**
     * These last-input and last-output fields are public and rewritten at the end of every
     * successful fusionLocation call, so they always describe the previous fix.
     */
    public MtLocation mLastInputLocation;
    public MtLocation mLastOutputLocation;
    private static int LOCATION_NUM = 6;
    private static int CACHE_POOL_SIZE = 30;
    private static final String DELAY_TIME = "fusion_delay_time";
    private static final String IS_MODIFIED_ACC = "is_modified_acc";
    private static final String MODIFY_ACC = "modify_acc";
    private static final String IS_FILTER = "is_filter";
    private static final String GNSS_STATUS_SCORE = "gnssStatusScore";
    private static final String SPACE_SPEED_MAX = "spaceSpeedMax";
    private static final String SPACE_SPEED_MIN = "spaceSpeedMin";
    private static final String SPACE_SPEED_MEAN = "spaceSpeedMean";
    private static final String SPACE_SPEED_VARIANCE = "spaceSpeedVariance";

    /**
     * GPS分钟信息埋点
     */
    private List<GpsMinInfo> mGpsMinInfos = new CopyOnWriteArrayList<>();
    private GpsMinInfo mGpsMinInfo;

    /**
     * Holds accepted points only, each tagged with the time it was received, capped at
     * LOCATION_NUM entries and trimmed to the time window. Filtered points are chosen from this
     * list.
     */
    private SizeLimitedList<Pair<Long, MtLocation>> validMtLocation = new SizeLimitedList<>(LOCATION_NUM);
    /**
     * Holds every valid input for the space/speed stability statistics, up to CACHE_POOL_SIZE
     * entries. It is only filled when the modify-accuracy strategy is on.
     */
    private SizeLimitedList<Pair<Long, MtLocation>> allMtLocation = new SizeLimitedList<>(CACHE_POOL_SIZE);

    public int consecutivePassPointCounter = 0;
    public int consecutiveFilterPointCounter = 0;
    public long mLastInputPointTime = System.currentTimeMillis();
    public long mLastOutputPointTime = System.currentTimeMillis();
    public long mCurrentInputPointTime = System.currentTimeMillis();
    public long mCurrentOutputPointTime = System.currentTimeMillis();
    private long mFirstLocationTime = System.currentTimeMillis();
    //点序列号
    public int locationSequenceNumber = 0;
    //风暴点策略 判断风暴点策略是否触发
    private boolean locationDelayStrategyIsValid = false;
    /**
     * These two flags record whether the current delay was started by the global first point or by
     * a point after a Kalman timeout. They only choose the label logged when the delay ends.
     */
    private boolean globalFirstPointDelay = false;
    private boolean backGroundFirstPointDelay = false;

    /**
     * All config-derived fields are read once when the singleton is built, so later config changes
     * do not reach them. The valid-point window alone re-reads the duration on each accepted
     * point.
     */
    private long timeWindowDuration = FusionLocationConfig.getInstance(ContextProvider.getContext()).getTimeWindowDuration();
    private boolean isOpenChoosePointStrategy = FusionLocationConfig.getInstance(ContextProvider.getContext()).isOpenChoosePointStrategy();
    private boolean isOpenFilteringStrategy = FusionLocationConfig.getInstance(ContextProvider.getContext()).isOpenFilteringStrategy();
    private long locationGeneralDelayTimeThreshold = FusionLocationConfig.getInstance(ContextProvider.getContext()).getLocationGeneralDelayTimeThreshold();
    private int marsLocationDelayByAccThreshold = FusionLocationConfig.getInstance(ContextProvider.getContext()).getMarsLocationDelayByAccThreshold();
    private int gearsIndoorLocationDelayByAccThreshold = FusionLocationConfig.getInstance(ContextProvider.getContext()).getGearsIndoorLocationDelayByAccThreshold();
    private int gearsOutdoorLocationDelayByAccThreshold = FusionLocationConfig.getInstance(ContextProvider.getContext()).getGearsOutdoorLocationDelayByAccThreshold();

    private boolean isOpenModifyAccStrategy = FusionLocationConfig.getInstance(ContextProvider.getContext()).isOpenModifyAccStrategy();
    private double modifyAccSpeedVarianceThreshold = FusionLocationConfig.getInstance(ContextProvider.getContext()).getModifyAccSpeedVarianceThreshold();
    private double modifyAccSpeedMaxMeanDiffThreshold = FusionLocationConfig.getInstance(ContextProvider.getContext()).getModifyAccSpeedMaxMeanDiffThreshold();
    private double modifyAccUpperBound = FusionLocationConfig.getInstance(ContextProvider.getContext()).getModifyAccUpperBound();
    private double exponentialDecayInitialValue = FusionLocationConfig.getInstance(ContextProvider.getContext()).getExponentialDecayInitialValue();

    /**
     * Marks an active accuracy-inflation episode that began at modifyAccTime. modifyAcc ends it 15
     * s later.
     */
    private boolean currentIsModifiedAcc = false;
    private long modifyAccTime = System.currentTimeMillis();

    /**
     * Remembers the last raw input object and its fusion result, so the same object passed twice
     * is answered without fusing again.
     */
    private MtFusionBean mFusionBean = new MtFusionBean();

    private FusionLocationManager() {

    }

    /**
     * Lazy singleton using double-checked locking; the second null check inside the lock stops two
     * threads from each creating an instance.
     */
    public static FusionLocationManager getInstance() {
        if (mFusionLocationManager == null) {
            synchronized (FusionLocationManager.class) {
                if (mFusionLocationManager == null) {
                    mFusionLocationManager = new FusionLocationManager();
                }
            }
        }
        return mFusionLocationManager;
    }

    /**
     * Appends the point to allMtLocation under mCurrentInputPointTime, so that value must already
     * be set for this fix. It then drops entries from the head while they are older than
     * timeWindowDuration. For example, with a 10000 ms window and stored times 0, 4000 and 12000
     * at current time 12000, only the entry at 0 is removed. When the strategy is off, the
     * returned map only says spaceSpeedIsValid is false.
     */
    private HashMap<String, Object> getSpaceSpeedStability(MtLocation location) {
        HashMap<String, Object> spaceSpeedStabilityHashMap = new HashMap<>();
        spaceSpeedStabilityHashMap.put("spaceSpeedIsValid", false);
        if (isOpenModifyAccStrategy) {
            Pair<Long, MtLocation> pair = new Pair<>(mCurrentInputPointTime, location);
            allMtLocation.add(pair);
            long firstLocTimestamp = allMtLocation.get(0).first;
            // The loop checks for an empty list after each removal, so it never reads index 0 of
            // an empty list.
            while (mCurrentInputPointTime - firstLocTimestamp > timeWindowDuration) {
                allMtLocation.remove(0);
                if (allMtLocation.size() <= 0) {
                    break;
                }
                firstLocTimestamp = allMtLocation.get(0).first;
            }
            spaceSpeedStabilityHashMap = SpacePositionStability.getSpacePositionStability(allMtLocation);
        }
        return spaceSpeedStabilityHashMap;
    }

    /**
     * Writes an inflated accuracy into the extras under MODIFY_ACC and sets IS_MODIFIED_ACC to 1.
     * The location's own accuracy is left unchanged. This only happens for GPS points whose window
     * statistics are valid and show instability.
     */
    private void modifyAcc(MtLocation tmpMtLocation, JSONObject object, HashMap<String, Object> spaceSpeedStability) throws JSONException {
        if (isOpenModifyAccStrategy) {
            if (currentIsModifiedAcc) {
                // An episode lasts 15 s from its first trigger. After that the flag resets, and
                // the next trigger starts a new episode whose decay time is measured from 0 again.
                if (mCurrentInputPointTime - modifyAccTime > 15000L) {
                    currentIsModifiedAcc = false;
                }
            }

            if (FusionUtils.getBooleanValue(spaceSpeedStability.get("spaceSpeedIsValid"), false)) {
                double spaceSpeedMax = FusionUtils.getDoubleValue(spaceSpeedStability.get(SPACE_SPEED_MAX), -1);
                double spaceSpeedMin = FusionUtils.getDoubleValue(spaceSpeedStability.get(SPACE_SPEED_MIN), -1);
                double spaceSpeedMean = FusionUtils.getDoubleValue(spaceSpeedStability.get(SPACE_SPEED_MEAN), -1);
                double spaceSpeedVariance = FusionUtils.getDoubleValue(spaceSpeedStability.get(SPACE_SPEED_VARIANCE), -1);

                object.put(SPACE_SPEED_MAX, FusionUtils.getFormatStr2(spaceSpeedMax));
                object.put(SPACE_SPEED_MIN, FusionUtils.getFormatStr2(spaceSpeedMin));
                object.put(SPACE_SPEED_MEAN, FusionUtils.getFormatStr2(spaceSpeedMean));
                object.put(SPACE_SPEED_VARIANCE, FusionUtils.getFormatStr2(spaceSpeedVariance));

                if (ProviderUtils.isGPS(tmpMtLocation.getProvider(), tmpMtLocation.getAccuracy())) {
                    // Any one condition is enough. If the GNSS status score is missing it defaults
                    // to 10, so while the GNSS state is running a missing score counts as
                    // unstable.
                    if (spaceSpeedVariance > modifyAccSpeedVarianceThreshold ||
                            Math.abs(spaceSpeedMax - spaceSpeedMean) > modifyAccSpeedMaxMeanDiffThreshold ||
                            Math.abs(KalmanFilterFusionEngine.speedBetween2Points - tmpMtLocation.getSpeed()) > 10 ||
                            "放-主流程连续卡点>60".equals(KalmanFilterFusionEngine.mCurrentPointIsFlyingReason) ||
                            (GpsStateController.getInstance().isGpsStateRunning() && FusionUtils.getDoubleValue(GnssFeature.getGnssFeature().get(GNSS_STATUS_SCORE), 10) >= 4.5)) {
                        float orgAcc = tmpMtLocation.getAccuracy();
                        float modAcc;
                        if (!currentIsModifiedAcc) {
                            // On the first trigger the decay factor is taken at 0 s. Later
                            // triggers in the same episode use the seconds since modifyAccTime,
                            // for example 6.0 for a trigger 6000 ms later. The result is always
                            // capped at modifyAccUpperBound.
                            modAcc = (float) Math.min(orgAcc * MathUtils.exponentialDecay(0, exponentialDecayInitialValue, 15, 1), modifyAccUpperBound);
                            modifyAccTime = mCurrentInputPointTime;
                            currentIsModifiedAcc = true;
                        } else {
                            double duration = Math.abs(mCurrentInputPointTime - modifyAccTime) / 1000.0;
                            modAcc = (float) Math.min(orgAcc * MathUtils.exponentialDecay(duration, exponentialDecayInitialValue, 15, 1), modifyAccUpperBound);
                        }
                        tmpMtLocation.getExtras().putFloat(MODIFY_ACC, modAcc);
                        tmpMtLocation.getExtras().putInt(IS_MODIFIED_ACC, 1);
                        object.put(MODIFY_ACC, FusionUtils.getFormatStr6(orgAcc) + "->" + FusionUtils.getFormatStr6(modAcc));
                    }
                }
            }
        }
    }

    /**
     * 主体逻辑函数
     */
    private MtLocation fusionLocation(MtLocation originLocation, JSONObject object) {
        // Null or invalid coordinates return null before any state changes, so the sequence number
        // and windows are not advanced for them.
        if (originLocation == null || !LocationUtils.isValidLatLon(originLocation)) {
            return null;
        }
        MtLocation outputPoint = originLocation;
        try {
            // This timestamp is what the windows, the accuracy episode and the delay mode measure
            // against, so it must be set before getSpaceSpeedStability and modifyAcc run.
            mCurrentInputPointTime = System.currentTimeMillis();
            //点序列号自增
            locationSequenceNumber++;

            object.put("fusionVersion", FUSION_LOCATION_VERSION);
            object.put("model", model);
            object.put("carrier", carrier);
            object.put("clientTS", mCurrentInputPointTime);
            object.put("点类型", originLocation.getProvider());
            object.put("点序列", locationSequenceNumber);
            {
                StringBuilder strInputLoc = new StringBuilder();
                // Coordinates are only written into the log when the config allows it; the other
                // fields are always logged.
                if (FusionLocationConfig.getInstance(ContextProvider.getContext()).isUploadLocInfo()) {
                    strInputLoc.append("lat-")
                            .append(FusionUtils.getFormatStr6(originLocation.getLatitude()))
                            .append("|lng-")
                            .append(FusionUtils.getFormatStr6(originLocation.getLongitude()));
                }
                strInputLoc.append("|provider-").append(originLocation.getProvider())
                        .append("|orgtime-").append(originLocation.getTime())
                        .append("|acc-").append(originLocation.getAccuracy())
                        .append("|speed-").append(FusionUtils.getFormatStr2(originLocation.getSpeed()))
                        .append("|bear-").append(FusionUtils.getFormatStr2(originLocation.getBearing()))
                        .append("|from-").append(originLocation.getFrom());
                object.put("inputLocation", strInputLoc);

            }
            object.put("isAllowHighQuality", RunningLoaderController.getInstance().isAllowHighQualityLocation());

            // Called for every valid input, before filtering, so the stability window also sees
            // points the Kalman engine later rejects.
            HashMap<String, Object> spaceSpeedStability = getSpaceSpeedStability(originLocation);

            int gpsStabilityDetectionResult = -1;
            // Stability detection is only consulted for the "mars" provider; for any other
            // provider the result stays at -1.
            if ("mars".equals(originLocation.getProvider())) {
                gpsStabilityDetectionResult = GpsStabilityManager.getInstance().getGpsStabilityDetectionResult();
                object.put("angleRange", FusionUtils.getFormatStr2(GpsStabilityDetection.getLastAngleRange()));
                object.put("speedMean", FusionUtils.getFormatStr2(GpsStabilityDetection.getLastSpeedMean()));
            }
            object.put("gpsStabilityResult", gpsStabilityDetectionResult);

            // The GNSS status listener is closed when high-quality location is not allowed. When
            // it is allowed and smart close is configured, the listener is closed on a stable
            // result (not -1) and reopened otherwise. The state is only changed when it differs,
            // so each transition is logged once.
            if (RunningLoaderController.getInstance().isAllowHighQualityLocation()) {
                if (FusionLocationConfig.getInstance(ContextProvider.getContext()).isSmartCloseGnssStatus()) {
                    if (gpsStabilityDetectionResult != -1) {
                        if (GpsStateController.getInstance().isGpsStateRunning()) {
                            LogUtils.d("fusion::setGpsListenerState close");
                            GpsStateController.getInstance().setGpsListenerState(false);
                            object.put("GnssStatus状态", "已关闭，室外稳定状态");
                        }
                    } else {
                        if (!GpsStateController.getInstance().isGpsStateRunning()) {
                            LogUtils.d("fusion::setGpsListenerState open");
                            GpsStateController.getInstance().setGpsListenerState(true);
                            object.put("GnssStatus状态", "已重启，GPS点目前不稳定");
                        }
                    }
                }
            } else {
                if (GpsStateController.getInstance().isGpsStateRunning()) {
                    LogUtils.d("fusion::setGpsListenerState close");
                    GpsStateController.getInstance().setGpsListenerState(false);
                    object.put("GnssStatus状态", "已关闭，离开打车首页");
                }
            }
            object.put("gnssStatusIsOpen", GpsStateController.getInstance().isGpsStateRunning());

            // The listener is built with this fix's log object, so the indoor predictor writes its
            // entries into the same log.
            IndoorPredictController.getInstance().registerIndoorPredictListener(new IndoorPredictLogListener(gpsStabilityDetectionResult, object));
            // The second value of the prediction pair counts as indoor when it is at least 0.5.
            // This flag feeds both the Kalman engine and the choice of network accuracy threshold
            // below.
            final boolean isIndoorDepth2 = (double) IndoorPredictController.getInstance().indoorPredict(originLocation).second >= 0.5;
            object.put("融合室内外", isIndoorDepth2);

            if (originLocation.getExtras() == null) {
                originLocation.setExtras(new Bundle());
            }
            // Extras are reset to neutral values before filtering, so a reused object does not
            // carry an old delay or a modified accuracy into this fix.
            originLocation.getExtras().putLong(DELAY_TIME, 0);
            originLocation.getExtras().putInt(IS_MODIFIED_ACC, 0);
            originLocation.getExtras().putFloat(MODIFY_ACC, originLocation.getAccuracy());
            // true表示当前点被过滤
            boolean isFiltered = KalmanFilterFusionEngine.enter(originLocation, isIndoorDepth2, object, mFusionLocationManager);

            if (!isFiltered) {
                // 1 修正精度，SizeLimitedList储存最新点,删除过期点
                modifyAcc(originLocation, object, spaceSpeedStability);
                Pair<Long, MtLocation> pair = new Pair<>(mCurrentInputPointTime, originLocation);
                validMtLocation.add(pair);
                long firstLocTimestamp = validMtLocation.get(0).first;
                long timeWindowDuration = FusionLocationConfig.getInstance(ContextProvider.getContext()).getTimeWindowDuration();
                while (mCurrentInputPointTime - firstLocTimestamp > timeWindowDuration) {
                    validMtLocation.remove(0);
                    if (validMtLocation.size() <= 0) {
                        break;
                    }
                    firstLocTimestamp = validMtLocation.get(0).first;
                }
                outputPoint = originLocation;
            } else if (validMtLocation.size() >= 1) {
                // 2 选点策略
                if (!isOpenChoosePointStrategy) {
                    // When the point is filtered, the output falls back to the newest accepted
                    // point. The pick-by-accuracy strategy only runs once at least 5 points are
                    // stored.
                    outputPoint = validMtLocation.get(validMtLocation.size() - 1).second;
                } else {
                    if (validMtLocation.size() >= 5) {
                        outputPoint = null;
                        double tmpAcc;
                        double minTmpAcc = Double.MAX_VALUE;
                        for (int i = 0; i < validMtLocation.size(); i++) {
                            Pair<Long, MtLocation> tmpPair = validMtLocation.get(i);
                            tmpAcc = ProviderUtils.adaptAccuracy(tmpPair.second.getProvider(), tmpPair.second.getAccuracy(), null);
                            // Using <= means that on equal adapted accuracy the later entry wins.
                            // For example, accuracies 20, 15, 15 pick the third point.
                            if (tmpAcc <= minTmpAcc) {
                                outputPoint = tmpPair.second;
                                minTmpAcc = tmpAcc;
                            }
                        }
                        object.put("选点策略", true);
                    } else {
                        outputPoint = validMtLocation.get(validMtLocation.size() - 1).second;
                    }
                }
                // The chosen point was accepted earlier and may still carry a delay value, so it
                // is cleared here.
                outputPoint.getExtras().putLong(DELAY_TIME, 0);
            } else {
                // The point was filtered and nothing has been accepted yet, so there is no output.
                outputPoint = null;
            }

            // 3 风暴点策略-首次定位点主动延迟策略
            if (isOpenFilteringStrategy && (locationSequenceNumber == 1 || KalmanFilterFusionEngine.isTimeOut)) {
                globalFirstPointDelay = false;
                backGroundFirstPointDelay = false;

                boolean isGps = ProviderUtils.isGPS(originLocation.getProvider(), originLocation.getAccuracy());
                boolean isNetwork = ProviderUtils.isGears(originLocation.getProvider(), originLocation.getAccuracy());
                float adaptAcc = ProviderUtils.adaptAccuracy(originLocation.getProvider(), originLocation.getAccuracy(), null);
                if ((isGps && originLocation.getAccuracy() >= marsLocationDelayByAccThreshold) ||
                        (isNetwork && isIndoorDepth2 && adaptAcc >= gearsIndoorLocationDelayByAccThreshold) ||
                        (isNetwork && !isIndoorDepth2 && adaptAcc >= gearsOutdoorLocationDelayByAccThreshold)) {
                    //进入微区域延迟模式
                    locationDelayStrategyIsValid = true;
                    if (locationSequenceNumber == 1) {
                        globalFirstPointDelay = true;
                    } else if (KalmanFilterFusionEngine.isTimeOut) {
                        backGroundFirstPointDelay = true;
                    }
                    // The poor point is still returned, but tagged with the full delay time, and
                    // kept as the reference for later points.
                    originLocation.getExtras().putLong(DELAY_TIME, locationGeneralDelayTimeThreshold);
                    mFirstLocationTime = mCurrentInputPointTime;
                    mFirstInputLocation = originLocation;
                    outputPoint = originLocation;
                }
            }

            // The strict greater-than test keeps the point that just started delay mode from being
            // judged against itself, because both timestamps are equal in that call.
            if (isOpenFilteringStrategy && locationDelayStrategyIsValid && mCurrentInputPointTime > mFirstLocationTime && mCurrentInputPointTime - mFirstLocationTime <= locationGeneralDelayTimeThreshold) {
                double tempAccuracy = ProviderUtils.adaptAccuracy(originLocation.getProvider(), originLocation.getAccuracy(), object);
                double initialAccuracy = mFirstInputLocation.getAccuracy();
                // Delay mode ends only when the new point's adapted accuracy beats the reference
                // point's raw accuracy and both its latitude and longitude differ from the
                // reference.
                if (tempAccuracy < initialAccuracy && originLocation.getLatitude() != mFirstInputLocation.getLatitude() &&
                        originLocation.getLongitude() != mFirstInputLocation.getLongitude()) {
                    locationDelayStrategyIsValid = false;

                    outputPoint = originLocation;
                    if (isFiltered) {
                        Pair<Long, MtLocation> pair = new Pair<>(mCurrentInputPointTime, originLocation);
                        // A filtered point released this way is appended to the valid window
                        // without the time trimming done for accepted points.
                        validMtLocation.add(pair);
                        object.put("飘点放行", true);
                    }

                    if (globalFirstPointDelay) {
                        object.put("首点修正", "全局" + locationSequenceNumber);
                        globalFirstPointDelay = false;
                    } else if (backGroundFirstPointDelay) {
                        object.put("首点修正", "后台" + locationSequenceNumber);
                        backGroundFirstPointDelay = false;
                    }
                } else {
                    // The remaining delay is the threshold minus the elapsed time. For example,
                    // with a 5000 ms threshold and 2000 ms elapsed, the point carries 3000.
                    originLocation.getExtras().putLong(DELAY_TIME, locationGeneralDelayTimeThreshold - (mCurrentInputPointTime - mFirstLocationTime));
                    if (!isFiltered) {
                        outputPoint = originLocation;
                    }
                }
            }

            if (outputPoint != null) {
                StringBuilder strOutputLoc = new StringBuilder();
                if (FusionLocationConfig.getInstance(ContextProvider.getContext()).isUploadLocInfo()) {
                    strOutputLoc.append("lat-")
                            .append(FusionUtils.getFormatStr6(outputPoint.getLatitude()))
                            .append("|lng-")
                            .append(FusionUtils.getFormatStr6(outputPoint.getLongitude()));
                }
                strOutputLoc.append("|provider-").append(outputPoint.getProvider())
                        .append("|orgtime-").append(outputPoint.getTime())
                        .append("|acc-").append(outputPoint.getAccuracy())
                        .append("|speed-").append(FusionUtils.getFormatStr2(outputPoint.getSpeed()))
                        .append("|bear-").append(FusionUtils.getFormatStr2(outputPoint.getBearing()))
                        .append("|from-").append(outputPoint.getFrom());
                if (outputPoint.getExtras() != null) {
                    object.put(DELAY_TIME, outputPoint.getExtras().getLong(DELAY_TIME, 0));
                    object.put(IS_MODIFIED_ACC, outputPoint.getExtras().getInt(IS_MODIFIED_ACC, 0));
                }
                object.put("outputLocation", strOutputLoc);
            }

            mCurrentOutputPointTime = System.currentTimeMillis();
            object.put("returnTS", mCurrentOutputPointTime);
            mLastInputPointTime = mCurrentInputPointTime;
            mLastInputLocation = originLocation;
            mLastOutputPointTime = mCurrentOutputPointTime;
            mLastOutputLocation = outputPoint;
            // For the one package name checked here, the raw input is always returned, with the
            // filter decision and the toast text in its extras, instead of the fused output.
            if ("com.meituan.mars.compareapp".equals(ApplicationInfos.getInstance(ContextProvider.getContext()).getPackageName())) {
                originLocation.getExtras().putBoolean("isFilterGpsPoint", isFiltered);
                originLocation.getExtras().putString("fusion_toast", FusionUtils.getToastContent(object));
                return originLocation;
            } else {
                return outputPoint;
            }
        } catch (Exception e) {
            LocateLogUtil.log2Logan("fusionLocationMain:" + e.getMessage());
        }
        return originLocation;
    }

    /**
     * The cache hit uses reference identity (==), so only the same MtLocation object, not an equal
     * copy, returns the cached result.
     */
    private MtLocation getRepeatFusionLocation(MtLocation location) {
        if (mFusionBean.originalLocation != null && mFusionBean.originalLocation == location) {
            if (mFusionBean.fusionLocation != null) {
                //判断是否重复
                return mFusionBean.fusionLocation;
            }
        }
        return null;
    }

    /**
     * 一次性点融合，如果已经融合，直接返回
     */
    private MtLocation removeRepeatFusionLocation(MtLocation location, JSONObject object) {
        if (LocationUtils.isValidLatLon(location)) {
            MtLocation repeatFusionLocation = getRepeatFusionLocation(location);
            if (repeatFusionLocation != null) {
                return repeatFusionLocation;
            }
            mFusionBean.init(location);

            MtLocation fusionLocation = fusionLocation(location, object);
            if (fusionLocation != null) {
                mFusionBean.fusionLocation = fusionLocation;
            }
            return fusionLocation;
        } else {
            // An invalid point clears the cache, so the next valid point is always fused fresh.
            mFusionBean.clear();
            return null;
        }
    }


    /**
     * 对外提供的点融合方法
     */
    public MtLocation fusionLocationMain(MtLocation originalLocation, LocationStrategy mLocationStrategyAdopted, String bizName, String token) {
        JSONObject object = new JSONObject();
        MtLocation result = null;
        if (originalLocation.getExtras() == null) {
            originalLocation.setExtras(new Bundle());
        }
        result = removeRepeatFusionLocation(originalLocation, object);
        try {
            if (mLocationStrategyAdopted instanceof NaviInstant) {
                // NaviInstant callers always get the original point back. is_filter is true
                // whenever fusion returned a different object or null.
                originalLocation.getExtras().putBoolean(IS_FILTER, originalLocation != result);
                // NaviInstant返回原始点，是否被过滤由is_filter标记
                result = originalLocation;
                object.put("mAdopter", "NaviInstant");
            } else if (mLocationStrategyAdopted instanceof Timer) {
                object.put("mAdopter", "Timer");
            }
            object.put("bizName", bizName);
            // A null or empty token is logged as an empty string.
            object.put("token", TextUtils.isEmpty(token) ? "" : token);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan("fusionLocationMain:" + e.getMessage());
        }

        printToastAndUpload2Babal(object);
        return result;
    }

    /**
     * Shows the log text as a toast for the one package checked. It also writes the log and
     * reports it when the matching config switches are on; each output has its own switch.
     */
    private void printToastAndUpload2Babal(JSONObject object) {

        String strContents = FusionUtils.getToastContent(object);
        if ("com.meituan.mars.compareapp".equals(ApplicationInfos.getPackageName())) {
            LogUtils.d(TAG + "toast" + "\t" + strContents);
            ToastUtils.toast(strContents);
        }

        if (FusionLocationConfig.getInstance(ContextProvider.getContext()).isUploadLogan()) {
            LocateLogUtil.log2Logan(object.toString(), 2);
        }

        if (FusionLocationConfig.getInstance(ContextProvider.getContext()).isUploadSniffer()) {
            LogFusionReporter.getInstance().report(object.toString());
        }
    }

    /**
     * 获取location 延迟时间
     */
    public long getLocationDelayTime(MtLocation location) {
        if (location == null) {
            return 0;
        } else if (location.getExtras() != null) {
            return location.getExtras().getLong(DELAY_TIME, 0);
        }
        return 0;
    }

    /**
     * Starts a new GpsMinInfo record, makes it the current one and appends it to the list, which
     * onDestroy empties.
     */
    public void setGpsMin(long min, float stability) {
        GpsMinInfo last = mGpsMinInfo;
        if (last != null) {
            long now = System.currentTimeMillis();
        }
        mGpsMinInfo = new GpsMinInfo();
        mGpsMinInfos.add(mGpsMinInfo);
    }

    public void onDestroy() {
        mGpsMinInfos.clear();
    }

    public static final class GpsMinInfo {
        public GpsMinInfo() {
            long start = System.currentTimeMillis();
        }
    }
}
