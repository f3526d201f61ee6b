/*
 * Gathers quick first-fix candidates from the system's last GPS and network fixes, the master
 * locator's last fix, master locator updates and fast gears results. It ranks them on one handler
 * thread and pushes the chosen point to registered listeners, along with timing metrics.
 * initParams must come first, then initLocationCache. That creates the worker thread, resets the
 * metrics and starts three threads that post their results back to it. Every ranking, candidate
 * update and listener call runs on that handler thread. The timing fields are atomics because the
 * cache threads and callers of getFastLocation read or write them from other threads.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.fusionlocation.bean.FusionCandiPoint;
import com.meituan.android.common.locate.locator.FastGearsLocator;
import com.meituan.android.common.locate.platform.logs.FusionBabelWrapper;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.FastLocationConfig;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.RegionUtil;
import com.meituan.android.privacy.interfaces.LocationProvider;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;
import com.sankuai.meituan.mapfoundation.threadcenter.LooperThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class FastLocationManager {

    /** 从MT已有缓存中获取到的定位信息定位类型 */
    public static final int CACHED_LOCATION_TYPE = 1;
    /** 从master得到的GPS定位信息的定位类型 */
    public static final int MASTER_GPS_LOCATION_TYPE = 2;
    /** 从master得到的Gears定位信息的定位类型 */
    public static final int MASTER_GEARS_LOCATION_TYPE = 3;
    /** 从master得到的Network定位信息的定位类型 */
    public static final int MASTER_NLP_LOCATION_TYPE = 4;
    /** 从fast gears loc得到的Gears定位信息*/
    public static final int FAST_GEARS_LOCATION_TYPE = 5;
    /** system gps cache*/
    public static final int SYS_LAST_GPS_LOCATION_TYPE = 6;
    /** 获取系统缓存的Network定位信息的定位类型*/
    public static final int SYS_LAST_NLP_LOCATION_TYPE = 7;

    /** FastLocationManager 单例 */
    private static volatile FastLocationManager mFastLocationManager;

    /**
     * mt定位获取到的Location信息
     */
    private volatile MtLocation mFastLocation;
    /**
     * SDK缓存
     */
    private MtLocation mCachedLocation;
    /**
     * 候选点的最小score
     */
    private static final int MIN_SCORE = 0;

    /**
     * Set by initParams and read by init, initData and the config lookups, so initParams must run
     * before initLocationCache.
     */
    private Context mContext;

    /**
     * Source of the SDK cached fix in cachedLocationGetRunnable; while it is null that source is
     * skipped.
     */
    private MasterLocator mMasterLocator;

    /**
     * Created once, lazily, in init; only the two system-cache runnables use it, each on its own
     * thread.
     */
    private LocationProvider mLocationManager;

    private FastGearsLocator mFastGearsLocator;

    /**
     * Bound to the single worker thread started in init. It stays null until the first
     * initLocationCache, and while it is null, notifications, registrations and unregistrations
     * are dropped without error.
     */
    private volatile Handler mInnerHandler;
    /**
     * 回调时携带的耗时数据
     */
    private final Map<String, String> dataConsuming = new HashMap<>();
    /**
     * [fast gears]从定位开始到获取到定位信息的时间消耗
     */
    private volatile AtomicLong fastGearsTimeConsuming = new AtomicLong(-1);
    /**
     * [nlp]从定位开始到获取到master返回的定位信息的时间消耗
     */
    private volatile AtomicLong masterNlpTimeConsuming = new AtomicLong(-1);
    /**
     * [gears]从定位开始到获取到master返回的定位信息的时间消耗
     */
    private volatile AtomicLong masterGearsTimeConsuming = new AtomicLong(-1);
    /**
     * [gps]从定位开始到获取到master返回的定位信息的时间消耗
     */
    private volatile AtomicLong masterGpsTimeConsuming = new AtomicLong(-1);
    /**
     * 从cache中获取到定位信息的时间消耗
     */
    private volatile AtomicLong fromCacheTimeConsuming = new AtomicLong(-1);
    /**
     * 从mt cache中获取到定位信息的时间消耗
     */
    private volatile AtomicLong fromMtCacheTimeConsuming = new AtomicLong(-1);
    /**
     * 从system nlp cache中获取到定位信息的时间消耗
     */
    private volatile AtomicLong lastNlpTimeConsuming = new AtomicLong(-1);
    /**
     * 从 system gps cache中获取到定位信息的时间消耗
     */
    private volatile AtomicLong lastGpsTimeConsuming = new AtomicLong(-1);
    /**
     * 首次定位到可用点时间消耗(SDK内部统计)
     */
    private volatile AtomicLong firstTimeConsuming = new AtomicLong(-1);
    /**
     * 首次定位到可用点时间消耗(调用方统计)
     */
    private volatile AtomicLong firstTimeConsumingLoader = new AtomicLong(-1);
    /**
     * 榫卯耗时
     */
    private volatile AtomicLong fusionTimeConsuming = new AtomicLong(-1);
    /**
     * 初始化耗时
     */
    private volatile AtomicLong initTimeConsuming = new AtomicLong(-1);
    /**
     * 是否为错误的定位信息
     */
    private volatile AtomicBoolean isErrorLocation = new AtomicBoolean();
    /**
     * 错误的定位信息的locationType
     */
    private volatile AtomicInteger errorLocationType = new AtomicInteger(-1);

    /**
     * elapsedRealtime of the last listener broadcast; addCallBack compares against it to replay a
     * very recent result.
     */
    private volatile AtomicLong betterTime = new AtomicLong();

    /**
     *
     * 开始从各种信息源获取location时间
     */
    private volatile AtomicLong lastGetCacheTime = new AtomicLong();
    /**
     * 信息缓存Hashmap，key是定位的方法类型，value是这个类型的最后一个定位信息
     */
    private final ConcurrentHashMap<Integer, FusionCandiPoint> mCandidates = new ConcurrentHashMap<>();
    /**
     * A plain ArrayList, so every add, remove and iteration is routed onto the handler thread.
     */
    private final List<FastLocationCallBack> listCallBack = new ArrayList<>();
    /**
     * 是否已有首点，为true时不再进行评价
     */
    private volatile AtomicBoolean isNoFirstLocation = new AtomicBoolean();

    /**
     * Caller-supplied elapsedRealtime baseline for firstTimeConsumingLoader; a value of 0 makes
     * that metric -2.
     */
    private long startLoadingTime;

    public void initParams(Context context, MasterLocator masterLocator) {
        mContext = context;
        mMasterLocator = masterLocator;
    }

    /**
     * The 1000 ms throttle counts from when initData last ran, because initData sets
     * lastGetCacheTime. If initData ran at 5000, a call at 5800 returns at once and a call at 6001
     * starts a new round.
     */
    public void initLocationCache(){
        long now = SystemClock.elapsedRealtime();
        if (now - lastGetCacheTime.get() <= 1000)
            return;
        // This only measures init plus either scheduling initData or running it inline; the
        // asynchronous cache reads are not included.
        long startTime = SystemClock.elapsedRealtime();

        init();

        if (mInnerHandler != null) {
            // initData must run on the handler thread, so it runs inline when already there and is
            // posted otherwise.
            if (Thread.currentThread().getId() == mInnerHandler.getLooper().getThread().getId())
                initData();
            else
                mInnerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
        }
        initTimeConsuming.set(SystemClock.elapsedRealtime() - startTime);
    }

    /**
     * Entry point for live results; a null location is dropped before anything is posted.
     */
    public void notifyLocation(final MtLocation mtLocation, final int locationType) {
        if (mInnerHandler != null) {
            if (mtLocation != null) {
                mInnerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a new MtLocation from the argument so that the provider and from
                        // labels set by isRankFast apply to it rather than to the argument.
                        MtLocation location = new MtLocation(mtLocation);
                        // Invalid fixes leave a negative status code in that type's timing field
                        // and never become candidates.
                        if (!isRankFast(location, locationType)) {
                            return;
                        }
                        FusionCandiPoint candiPoint = new FusionCandiPoint(location, getPrior(locationType), location.getFrom(), "");
                        // Passing true makes rankPoints treat this point as the refresh point, and
                        // makes allowExit use the fast gears thresholds instead of the cache
                        // thresholds.
                        rankFastLocation(locationType, candiPoint, true);
                    }
                });
            }
        }
    }

    /**
     * startLoadingTime is stored even when no handler exists yet, but in that case the listener
     * itself is dropped.
     */
    public void registerListener(final FastLocationCallBack callBack, final long startLoadingTime) {
        this.startLoadingTime = startLoadingTime;
        if (mInnerHandler == null) {
            return;
        }
        if (Thread.currentThread().getId() == mInnerHandler.getLooper().getThread().getId()) {
            addCallBack(callBack);
        } else {
            mInnerHandler.post(new Runnable() {
                @Override
                public void run() {
                    addCallBack(callBack);
                }
            });
        }
    }
    public void unregisterListener(final FastLocationCallBack callBack) {
        if (mInnerHandler == null) {
            return;
        }
        if (Thread.currentThread().getId() == mInnerHandler.getLooper().getThread().getId()) {
            removeCallBack(callBack);
        } else {
            mInnerHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeCallBack(callBack);
                }
            });
        }
    }

    /**
     * Returns the latest selection immediately, or null if none has been made yet. Metrics are
     * copied on the calling thread, so they may be mid-update by the handler thread.
     */
    public MtLocation getFastLocation(Map<String, String> consumingInfo) {
        if (consumingInfo != null) {
            putConsumingInfo(consumingInfo);
        }
        return mFastLocation;
    }

    private FastLocationManager(){

    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully built instance.
     */
    public static FastLocationManager getInstance(){
        if (mFastLocationManager == null){
            synchronized (FastLocationManager.class){
                if (mFastLocationManager == null){
                    mFastLocationManager = new FastLocationManager();
                }
            }
        }
        return mFastLocationManager;
    }

    /**
     * 如果满足条件，返回true，表明本次定位获取是一个快速定位
     */
    private boolean isRankFast(MtLocation location, int locationType) {
        // For each master or fast gears type, a failed check stores -status, so -1 means null, -2
        // means zero coordinates and -3 means bad accuracy. Otherwise it stores the ms since the
        // round began, for example 350 if a fix arrives 350 ms after initData.
        int status = isValidLatLon(location);
        switch (locationType) {
            case MASTER_GPS_LOCATION_TYPE:
                if (status != 0) {
                    masterGpsTimeConsuming.set(-status);
                    return false;
                }
                // A GPS fix from the master locator is relabelled with provider mars and from gps,
                // which are type strings the criteria methods recognise.
                location.setProvider("mars");
                location.setFrom("gps");
                long masterGpsCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                masterGpsTimeConsuming.set(masterGpsCost);
                break;
            case MASTER_GEARS_LOCATION_TYPE:
                if (status != 0) {
                    masterGearsTimeConsuming.set(-status);
                    return false;
                }
                long masterGearsCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                masterGearsTimeConsuming.set(masterGearsCost);
                break;
            case MASTER_NLP_LOCATION_TYPE:
                if (status != 0) {
                    masterNlpTimeConsuming.set(-status);
                    return false;
                }
                location.setFrom("network");
                long masterNlpCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                masterNlpTimeConsuming.set(masterNlpCost);
                break;
            case CACHED_LOCATION_TYPE:
                if (status != 0) {
                    fromCacheTimeConsuming.set(-status);
                    return false;
                }
                location.setFrom("cache");
                // The flag is set before rankFastLocation runs, so this candidate is stored but
                // not ranked, and ranking stays off for every later point until initData clears
                // it.
                isNoFirstLocation.set(true);
                long fromCacheCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                fromCacheTimeConsuming.set(fromCacheCost);
                break;
            case FAST_GEARS_LOCATION_TYPE:
                if (status != 0) {
                    fastGearsTimeConsuming.set(-status);
                    return false;
                }
                long fastGearsCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                fastGearsTimeConsuming.set(fastGearsCost);
                break;
            // Types 6, 7 and any unknown value pass through without validation or timing.
            default:
                break;
        }
        return true;
    }

    /**
     * Returns 0 when valid, 1 when null, 2 when both coordinates are exactly 0 and 3 when accuracy
     * is too coarse. Only both coordinates being zero fails, so (0, 116.3) passes.
     */
    private int isValidLatLon(MtLocation location) {
        boolean status = true;
        if (location == null) {
            LogUtils.d("isValid :location null");
            return 1;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (latitude == 0 && longitude == 0) {
            LogUtils.d("isValid :latitude is 0 or NAN and longitude is 0 or NAN");
            return 2;
        }
        float accuracy = location.getAccuracy();
        float maxAccuracy = FastLocationConfig.getInstance(ContextProvider.getContext())
                .getLocationMaxAccuracy();
        // The negated form also rejects NaN accuracy, and it rejects accuracy equal to the limit:
        // with a maximum of 500, an accuracy of 500 returns 3.
        if (!(accuracy < maxAccuracy)) {
            status = false;
        }
        if (!status) {
            LogUtils.d("isValid :invalid accuracy");
        }
        return status ? 0 : 3;
    }

    /**
     * The int constants are autoboxed into Integer lists, so contains compares boxed values. Live
     * sources map to NEW_POINT, system caches to SYS_CACHE, the SDK cache to SDK_CACHE and
     * anything else to LAST_POINTS.
     */
    private FusionCandiPoint.PointKind getPrior(int locationType){
        if (Arrays.asList(MASTER_GPS_LOCATION_TYPE, MASTER_GEARS_LOCATION_TYPE, MASTER_NLP_LOCATION_TYPE, FAST_GEARS_LOCATION_TYPE).contains(locationType)){
            return FusionCandiPoint.PointKind.NEW_POINT;
        }
        if (Arrays.asList(SYS_LAST_GPS_LOCATION_TYPE, SYS_LAST_NLP_LOCATION_TYPE).contains(locationType)){
            return FusionCandiPoint.PointKind.SYS_CACHE;
        }
        if (Arrays.asList(CACHED_LOCATION_TYPE).contains(locationType)){
            return FusionCandiPoint.PointKind.SDK_CACHE;
        }
        return FusionCandiPoint.PointKind.LAST_POINTS;
    }


    /**
     * Each piece is created only on the first call; later rounds reuse the same location manager
     * and worker thread.
     */
    private void init(){
        if (mLocationManager == null) {
            mLocationManager = Privacy.createLocationManager(mContext, "pt-c140c5921e4d3392");
        }
        if (mInnerHandler == null) {
            LooperThread fastLocThread = new LooperThread("fast_location_manager");
            fastLocThread.start();
            mInnerHandler = new Handler(fastLocThread.getLooper());
        }
    }

    /**
     * Runs on the handler thread at the start of each round. mCandidates is not cleared, so
     * candidates from earlier rounds still take part in ranking until a new point of the same type
     * replaces them.
     */
    private void initData() {
        // 重置为初始
        isErrorLocation.set(false);
        errorLocationType.set(-1);
        firstTimeConsumingLoader.set(-1);
        fastGearsTimeConsuming.set(-1);
        masterNlpTimeConsuming.set(-1);
        masterGearsTimeConsuming.set(-1);
        masterGpsTimeConsuming.set(-1);

        fromCacheTimeConsuming.set(-1);
        fromMtCacheTimeConsuming.set(-1);
        lastNlpTimeConsuming.set(-1);
        lastGpsTimeConsuming.set(-1);
        firstTimeConsuming.set(-1);
        fusionTimeConsuming.set(-1);
        isNoFirstLocation.set(false);
        // Set before the worker threads start, so every cost they record is measured from this
        // instant.
        lastGetCacheTime.set(SystemClock.elapsedRealtime());

        // The three reads run concurrently and post back independently, so their candidates can
        // arrive in any order.
        ReceiverUtils.createThread(systemLastGpsGetRunnable,"get_system_last_gps_loc_thread").start();
        ReceiverUtils.createThread(systemLastNlpGetRunnable,"get_system_last_nlp_loc_thread").start();
        ReceiverUtils.createThread(cachedLocationGetRunnable,"get_cached_location_loc_thread").start();

        // 获取 Fast Location，由开关控制
        if (FastLocationConfig.getInstance(mContext).isOpenFastGears()) {
            if (mFastGearsLocator == null) {
                mFastGearsLocator = new FastGearsLocator(mContext);
            }
            mFastGearsLocator.start();
        }
    }

    /**
     * A null or already registered listener is ignored. If a broadcast went out under 100 ms ago,
     * the newcomer gets it at once because it missed it: with betterTime 10000 and now 10050, the
     * interval is 50 and it replays. It is called before being added, so it is not called twice.
     */
    private void addCallBack(FastLocationCallBack fastLocationCallBack) {
        if (fastLocationCallBack == null)
            return;
        if (listCallBack.contains(fastLocationCallBack))
            return;

        MtLocation fastLocation = mFastLocation;
        // 100ms内得到的FastLocation直接回调
        long betterinterval = SystemClock.elapsedRealtime() - betterTime.get();
        if (betterinterval < 100 && fastLocation != null) {
            callbackLocation(fastLocationCallBack, fastLocation);
        }
        listCallBack.add(fastLocationCallBack);
    }

    /**
     * Runs only on the handler thread. Storing by type keeps only the newest point per type, and
     * invokeTs is wall-clock time used for ranking and reporting.
     */
    private void rankFastLocation(int locType, FusionCandiPoint candiPoint, boolean refresh) {
        long invokeTs = System.currentTimeMillis();

        // 接收信息放到候选项中
        mCandidates.put(locType, candiPoint);
        // 已经有首点了，后面的不进行评价
        if(isNoFirstLocation.get()) return;

        final ConcurrentHashMap<String, String> exJson = new ConcurrentHashMap<>();
        exJson.put("invokeTs", String.valueOf(invokeTs));
        exJson.put("refreshInvoke", String.valueOf(refresh));
        // A snapshot of all stored candidates, one per location type, handed to the fusion ranker.
        ArrayList<FusionCandiPoint> list = new ArrayList<>(mCandidates.values());
        FusionCandiPoint refreshPoint = refresh ? candiPoint : null;
        final FusionCandiPoint selection = FastFusionManager.getInstance().rankPoints(refreshPoint, list, invokeTs, exJson);

        setSelectionBabelInfo(selection, exJson, invokeTs);

        // With no usable selection, the type that triggered this round is recorded as the error,
        // and mFastLocation keeps its previous value.
        if (selection == null || selection.location == null) {
            isErrorLocation.set(true);
            errorLocationType.set(locType);
        } else {
            // 坐标类型为0时按区域转换坐标，并在extras中保留原始经纬度
            if (selection.location.getCoordinateType() == 0){
                // Converting a new MtLocation leaves the candidate in mCandidates in its original
                // coordinates for later rankings, while the extras record the unconverted latitude
                // and longitude.
                MtLocation location = new MtLocation(selection.location);
                RegionUtil.checkAndChangeCoordinateType(
                        location,
                        location.getLatitude(),
                        location.getLongitude());
                Bundle extras = location.getExtras();
                if (extras == null) {
                    location.setExtras(new Bundle());
                    extras = location.getExtras();
                }
                extras.putDouble("gpslat", selection.location.getLatitude());
                extras.putDouble("gpslng", selection.location.getLongitude());
                mFastLocation = location;
            } else {
                mFastLocation = selection.location;
            }
            // The gate checks the incoming candiPoint, not the selection, so a stale incoming
            // point blocks the broadcast even if the selected point is fresh.
            if (allowExit(candiPoint, refresh, exJson)) {
                exJson.put("allow", String.valueOf(true));
                fusionTimeConsuming.set(SystemClock.elapsedRealtime() - lastGetCacheTime.get());
                // Listeners get the selected point held in mFastLocation, which may be a converted
                // copy of another candidate.
                notifyLoader(mFastLocation);
                betterTime.set(SystemClock.elapsedRealtime());
            } else {
                exJson.put("allow", String.valueOf(false));
            }

            // 记录定位信息的第一个可用的点的耗时
            if (firstTimeConsuming.get() == -1) {
                firstTimeConsuming.set(SystemClock.elapsedRealtime() - lastGetCacheTime.get());
            }
            if (firstTimeConsumingLoader.get() == -1) {
                firstTimeConsumingLoader.set(startLoadingTime == 0 ? -2 : SystemClock.elapsedRealtime() - startLoadingTime);
            }
        }
        // A report is sent for every ranked point, including rounds that ended in an error.
        FusionBabelWrapper.getInstance().report(exJson, "QUICK-POSITION");
    }

    // 将选中点的信息写入上报数据
    private void setSelectionBabelInfo(FusionCandiPoint point, ConcurrentHashMap<String, String> exJson, long invokeTs) {
        if (point == null) return;
        JSONObject selection = new JSONObject();
        try {
            selection = LogUtils.getPointJs(point.location, invokeTs);
            if (selection != null) {
                selection.put("pkind", point.getKind());
                selection.put("score", point.getScore());
                selection.put("scoreDetail", point.getScoreDetail());
                selection.put("coord", point.getCoordType());
            }
        } catch (Exception e) {
            LogUtils.d("FastLocationManager::setSelectionBabel: " + e.getMessage());
        }

        if (selection != null)
            exJson.put("selection", selection.toString());
    }

    /**
     * Age is wall-clock ms since the fix time, and both limits are inclusive. With an age limit of
     * 30000 and an accuracy limit of 100, a point 20000 ms old at 80 passes, while one at 120
     * fails.
     */
    private boolean allowExit(FusionCandiPoint point, boolean refresh, ConcurrentHashMap<String, String> exJson) {
        boolean ans = false;
        if (point == null || point.location == null) return ans;

        long age = System.currentTimeMillis() - point.location.getTime();
        float acc = point.location.getAccuracy();

        if (refresh) {
            ans = (age <= FastLocationConfig.getInstance(mContext).getFastGearsFilterAge() && acc <= FastLocationConfig.getInstance(mContext).getFastGearsFilterAcc());
        } else {
            ans = (age <= FastLocationConfig.getInstance(mContext).getCacheFilterAge() && acc <= FastLocationConfig.getInstance(mContext).getCacheFilterAcc());
        }

        return ans;
    }

    /**
     * 首Location结果判定条件
     */
    private boolean getAgeCriteria(FusionCandiPoint candiPoint, long time) {
        boolean info = false;
        long ageSec = time - candiPoint.location.getTime();
        switch (candiPoint.getType()) {
            case "mars":
            case "gps":
                info = ageSec < FastLocationConfig.getInstance(mContext).getAllowGpsAge() * 1000L;
                break;
            case "ugrn":
            case "gears":
            case "nlp":
            case "network":
                info = ageSec < FastLocationConfig.getInstance(mContext).getAllowGearsAge() * 1000L;
                break;
            default:
                break;
        }
        return info;
    }

    /**
     * Gears uses a strict limit while gps and network allow equality: with a limit of 100, an
     * accuracy of 100 passes for gps but fails for gears. Unknown types return false.
     */
    private boolean getAccCriteria(FusionCandiPoint candi) {
        float acc = candi.location.getAccuracy();
        boolean info = false;
        switch (candi.getType()) {
            case "mars":
            case "gps":
                info = acc <= FastLocationConfig.getInstance(mContext).getAllowGpsAcc();
                break;
            case "ugrn":
            case "gears":
                info = acc < FastLocationConfig.getInstance(mContext).getAllowGearsAcc();
                break;
            case "nlp":
            case "network":
                info = acc <= FastLocationConfig.getInstance(mContext).getAllowNlpAcc();
                break;
            default:
                break;
        }

        return info;
    }

    /**
     * Removes the first element equal to the argument; an unknown listener is a no-op.
     */
    private void removeCallBack(FastLocationCallBack fastLocationCallBack) {
        if (!listCallBack.contains(fastLocationCallBack))
            return;

        listCallBack.remove(fastLocationCallBack);
    }

    /**
     * Runs on the handler thread, in registration order, passing each listener the same location
     * instance.
     */
    private void notifyLoader(MtLocation candiLocation) {
        for (int index = 0; index < listCallBack.size(); index++) {
            callbackLocation(listCallBack.get(index), candiLocation);
        }
    }

    /**
     * dataConsuming is one shared map that is refilled on every call and handed to every listener,
     * so its contents are overwritten by the next callback.
     */
    private void callbackLocation(FastLocationCallBack fastLocationCallBack, MtLocation candiLocation) {
        if (fastLocationCallBack == null) {
            return;
        }
        //回调之前将快速缓存所有相关耗时数据写入缓存
        putConsumingInfo(dataConsuming);
        //加入榫卯耗时
        long fusionCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
        dataConsuming.put("fusionTime_out", String.valueOf(fusionCost));
        //回调
        fastLocationCallBack.onFastCallback(candiLocation, dataConsuming);
    }

    /**
     * Writes 14 keys. A value of -1 means not measured yet in this round, and small negative
     * values are the status codes from isValidLatLon.
     */
    private void putConsumingInfo(Map<String, String> consumingInfo) {
        consumingInfo.put("fastGearsTimeConsuming", String.valueOf(fastGearsTimeConsuming.get()));
        consumingInfo.put("masterNlpTimeConsuming", String.valueOf(masterNlpTimeConsuming.get()));
        consumingInfo.put("masterGearsTimeConsuming", String.valueOf(masterGearsTimeConsuming.get()));
        consumingInfo.put("masterGpsTimeConsuming", String.valueOf(masterGpsTimeConsuming.get()));

        consumingInfo.put("fromCacheTimeConsuming", String.valueOf(fromCacheTimeConsuming.get()));
        consumingInfo.put("fromMtCacheTimeConsuming", String.valueOf(fromMtCacheTimeConsuming.get()));
        consumingInfo.put("lastNlpTimeConsuming", String.valueOf(lastNlpTimeConsuming.get()));
        consumingInfo.put("lastGpsTimeConsuming", String.valueOf(lastGpsTimeConsuming.get()));
        consumingInfo.put("firstTimeConsuming", String.valueOf(firstTimeConsuming.get()));
        consumingInfo.put("fusionTimeConsuming", String.valueOf(fusionTimeConsuming.get()));
        consumingInfo.put("initTimeConsuming", String.valueOf(initTimeConsuming.get()));

        consumingInfo.put("isErrorLocation", String.valueOf(isErrorLocation.get()));
        consumingInfo.put("errorLocationType", String.valueOf(errorLocationType.get()));
        consumingInfo.put("firstTimeConsumingLoader", String.valueOf(firstTimeConsumingLoader.get()));
    }

    /**
     * 从已存缓存中获取信息，有可能没有值
     */
    private final Runnable cachedLocationGetRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCachedLocation == null && mMasterLocator != null) {
                MtLocation lastMtLocation = mMasterLocator.getLastMtLocation();
                if (lastMtLocation != null) {
                    lastMtLocation.setFrom("mt_cache");
                    mCachedLocation = lastMtLocation;
                    long fromMtCacheCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                    fromMtCacheTimeConsuming.set(fromMtCacheCost);
                    final FusionCandiPoint candi = new FusionCandiPoint(lastMtLocation, FusionCandiPoint.PointKind.SDK_CACHE, lastMtLocation.getFrom(), "fast");
                    if (mInnerHandler == null)
                        return;
                    mInnerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            rankFastLocation(CACHED_LOCATION_TYPE, candi, false);
                        }
                    });
                }
            }
        }
    };

    /**
     * Any exception from getLastKnownLocation is treated as no fix. A valid fix is ranked with
     * refresh false, so allowExit uses the cache thresholds.
     */
    private final Runnable systemLastGpsGetRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLocationManager != null) {
                Location location = null;
                try {
                    location = mLocationManager.getLastKnownLocation("gps");
                } catch (Exception ex) {

                }
                if (location == null)
                    return;
                MtLocation mLocation = new MtLocation(location);
                int status = isValidLatLon(mLocation);
                if (status != 0) {
                    lastGpsTimeConsuming.set(-status);
                    return;
                }
                mLocation.setFrom("system_cache");
                long lastGpsCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                lastGpsTimeConsuming.set(lastGpsCost);
                final FusionCandiPoint candi = new FusionCandiPoint(mLocation, FusionCandiPoint.PointKind.SYS_CACHE, mLocation.getFrom(), "fast");
                if (mInnerHandler == null)
                    return;
                mInnerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rankFastLocation(SYS_LAST_GPS_LOCATION_TYPE, candi, false);
                    }
                });
            }
        }
    };

    /**
     * Same flow as the GPS reader, but for the network provider, recording its cost or status code
     * in lastNlpTimeConsuming.
     */
    private final Runnable systemLastNlpGetRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLocationManager != null) {
                Location location = null;
                try {
                    location = mLocationManager.getLastKnownLocation("network");
                } catch (Exception ex) {

                }
                if (location == null)
                    return;
                MtLocation mLocation = new MtLocation(location);
                int status = isValidLatLon(mLocation);
                if (status != 0) {
                    lastNlpTimeConsuming.set(-status);
                    return;
                }
                mLocation.setFrom("system_cache");
                long lastNlpCost = SystemClock.elapsedRealtime() - lastGetCacheTime.get();
                lastNlpTimeConsuming.set(lastNlpCost);
                final FusionCandiPoint candi = new FusionCandiPoint(mLocation, FusionCandiPoint.PointKind.SYS_CACHE, mLocation.getFrom(), "fast");
                if (mInnerHandler == null)
                    return;
                mInnerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rankFastLocation(SYS_LAST_NLP_LOCATION_TYPE, candi, false);
                    }
                });
            }
        }
    };

    /**
     * Called on the handler thread with the selected location and the shared metrics map described
     * in callbackLocation.
     */
    public interface FastLocationCallBack {
        void onFastCallback(MtLocation location, Map<String, String> consumingInfo);
    }
}
