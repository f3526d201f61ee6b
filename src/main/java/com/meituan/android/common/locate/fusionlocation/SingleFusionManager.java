/*
 * Picks the single location to hand out for each locating round by weighing the newest incoming
 * point against cached points: the SDK's last result, the system's last-known GPS and network
 * fixes, the last recorded point of each provider, and the NLP locator cache. One of two paths is
 * fixed at construction: a rule-based ranking (rankPoints with scorePoint) or a model-based
 * ranking (singleFusionRank with PointScoringModel over a 17-value feature array). All state lives
 * in one lazily created singleton, and each round overwrites the cache fields, pivots and
 * mCandiPoints. The public entry methods are synchronized on that instance. onStart must run first
 * so that system last-known fixes can be read. Each round and each delay query writes its
 * diagnostics into a string map that is reported through FusionBabelWrapper.
 */
package com.meituan.android.common.locate.fusionlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.MtLocationInfo;
import com.meituan.android.common.locate.controller.LocatePointController;
import com.meituan.android.common.locate.fusionlocation.bean.CellLocation;
import com.meituan.android.common.locate.fusionlocation.bean.FusionCandiPoint;
import com.meituan.android.common.locate.fusionlocation.model.PointScoringModel;
import com.meituan.android.common.locate.fusionlocation.utils.FusionUtils;
import com.meituan.android.common.locate.geo.GeoRequester;
import com.meituan.android.common.locate.locator.NLPLocator;
import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.platform.logs.FusionBabelWrapper;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.SingleFusionConfig;
import com.meituan.android.common.locate.util.CoordinateUtil;
import com.meituan.android.common.locate.util.LocatePointUtils;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.LocationProvider;
import com.sankuai.meituan.location.core.InnerLocateStatusManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lsp: the last point of a provider's recorded locate points
 */
public class SingleFusionManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SingleFusionManager mRankerManager;
    /**
     * Read once in the constructor, so config changes made later have no effect on this singleton.
     * It chooses between the model path and the rule path in the private singleFusionSelect, and
     * it picks the report tag.
     */
    private final boolean useNewFusion;
    /**
     * Distance in meters. A model pick that is not the new point and lies closer than this to the
     * driver point is replaced by the driver point.
     */
    private final int selDistThr;
    private MtLocation mMtCache;
    private MtLocation mSdkNlpCache;
    /**
     * The mRanker caches hold the system last-known fixes remembered at the end of the previous
     * rule-based round. The mSys caches are the values actually used as candidates in the current
     * round.
     */
    private Location mRankerNlpCache, mRankerGpsCache, mSysNlpCache, mSysGpsCache;
    /**
     * Refreshed by updateLastCachePoint from the LocatePointController track lists; each is null
     * when its list is null or empty.
     */
    private MtLocation mGearsLsp, mGpsLsp, mNlpLsp;
    private FusionCandiPoint mDriverCandi, mConsRoughCandi;
    /**
     * Newest candidate per provider, plus the cell-derived rough point and the wifi-sourced gears
     * point. No shown code resets them, so a pivot survives across rounds and is replaced only by
     * a newer candidate.
     */
    private FusionCandiPoint mPivotRough, mPivotGears, mPivotNlp, mPivotGps, mPivotWifi;
    /**
     * 1 when InnerLocateStatusManager flags network location spoofing, otherwise 0. It is copied
     * into every candidate's spoofFeat.
     */
    private double mNetLocSpoof;
    /**
     * Mean wifi age from FusionUtils. It is fed to every FusionCandiPoint built in the model path
     * and used as the last model feature.
     */
    private int mWifiAge;

    /**
     * Cleared and refilled by updateCandiPoints on every round. In the model path, the rough pivot
     * is appended after the refill.
     */
    private ArrayList<FusionCandiPoint> mCandiPoints = new ArrayList<>(); // for single fusion
    /**
     * Stays null until onStart. While it is null, updateSystemCachePoint keeps the previous system
     * caches instead of querying last-known locations.
     */
    private LocationProvider locationManager;

    /**
     * Meters. In rankPoints, a best candidate nearer than this to the driver point loses to the
     * driver point.
     */
    private static final double SELECTION_MIN_DIST_THR = 50; // 50 meter, final selection & driver
    private static final double SEL_DIST_THR = 100;
    /**
     * Compared with the minimum wifi age from FusionUtils: a gears driver point is accepted
     * directly only below this value.
     */
    private static final long MIN_WIFI_AGE_THR = 6000L;
    /**
     * Accuracy limit in meters for accepting a gears driver point directly in rankPoints.
     */
    private static final float MT_ACC_TRUSTABLE_THR = 60F;

    /**
     * Bundle key on the selected location; the public singleFusionSelect reads it to build
     * MtLocationInfo.
     */
    public static final String IS_CACHE_EXTRA_FIELD = "is_cache";
    /**
     * Bundle key set to true on every rule-path selection. The public singleFusionSelect checks
     * for it by its literal value "fusioned" to avoid fusing the same point twice.
     */
    public static final String FUSIONED_EXTRA_FIELD = "fusioned";

    /**
     * Runs once, inside getInstance, and needs ContextProvider to already hold a context.
     */
    private SingleFusionManager() {
        SingleFusionConfig config = SingleFusionConfig.getInstance(ContextProvider.getContext());
        useNewFusion = config.isEnableNewFusionAlgorithm();
        selDistThr = config.getSelectDistanceThreshold();
    }

    /**
     * Returns log10(meters + 1), which squashes distances into small feature values: 0 m gives 0,
     * 9 m gives 1, 99 m gives 2 and 999 m gives 3. The +1 keeps a zero distance finite.
     */
    private static double getLogDist(double lat1, double lng1, double lat2, double lng2) {
        return Math.log10(LocationUtils.meterDistanceBetweenPoints(lat1, lng1, lat2, lng2) + 1);
    }

    /**
     * Returns the extra wait before a point of this provider is released. GPS or mars points wait
     * the configured GPS delay only when outdoors. Network, nlp or gears points wait the
     * configured gears delay only when indoors and the accuracy is at least the outdoor wait
     * accuracy. Any other provider returns 0. provider must be non-null, because a switch on a
     * null String throws NullPointerException.
     */
    private static long getDelay(String provider, float acc, boolean isIndoor, @Nullable String senceName) {
        SingleFusionConfig config = SingleFusionConfig.getInstance(ContextProvider.getContext());
        switch (provider) {
            case LocationManager.GPS_PROVIDER:
            case "mars":
                // GPS & MARS, delay only when not indoor
                if (isIndoor) {
                    return 0L;
                } else {
                    return config.getGpsDelayTime(senceName);
                }
            case "nlp":
            case "gears":
            case LocationManager.NETWORK_PROVIDER:
                // GEARS & NLP, delay iff the point is not accurate & indoor
                if (isIndoor && acc >= config.getOutdoorWaitAcc()) {
                    return config.getGearsDelayTime(senceName);
                }
                return 0L;
            default:
                return 0L;
        }
    }

    /**
     * Double-checked locking: the synchronized block is entered only while the instance is still
     * null.
     */
    public static SingleFusionManager getInstance() {
        if (mRankerManager == null) {
            synchronized (SingleFusionManager.class) {
                if (mRankerManager == null) {
                    mRankerManager = new SingleFusionManager();
                }
            }
        }

        return mRankerManager;
    }

    /**
     * Turns the element that sortTracks places last into an MtLocation. A source containing "gps"
     * maps to provider "mars", one containing "nlp" maps to network, and anything else maps to
     * "gears". "gps" is tested first, so a source containing both becomes "mars". The point's id
     * is used as the time. The result is null for a null or empty list, a null last element or a
     * null source.
     */
    private MtLocation getLsp(LinkedList<LocatePoint> points) {
        MtLocation res = null;
        if (points != null && !points.isEmpty()) {
            // Sorts a copy, so the controller's own list keeps its order.
            ArrayList<LocatePoint> container = new ArrayList<>(points);
            LocatePointUtils.sortTracks(container);
            if (!container.isEmpty()) {
                LocatePoint lastGearsPoint = container.get(container.size() - 1);
                if (lastGearsPoint != null && lastGearsPoint.source != null) {
                    String provider = "gears";
                    if (lastGearsPoint.source.contains("gps")) {
                        provider = "mars";
                    } else if (lastGearsPoint.source.contains("nlp")) {
                        provider = LocationManager.NETWORK_PROVIDER;
                    }
                    res = new MtLocation(provider);
                    res.setLatitude(lastGearsPoint.latitude);
                    res.setLongitude(lastGearsPoint.longitude);
                    res.setTime(lastGearsPoint.id);
                    res.setAccuracy(lastGearsPoint.accuracy);
                    res.setAltitude(lastGearsPoint.altitude);
                    res.setSpeed(lastGearsPoint.speed);
                }
            }
        }
        return res;
    }

    /**
     * Arithmetic mean rounded by FusionCandiPoint.round2; null or empty input gives 0. For [1, 2,
     * 4] it computes 7 / 3 and then rounds.
     */
    private double mean(ArrayList<Double> objs) {
        double res = 0D;
        if (objs != null && !objs.isEmpty()) {
            for (Double obj : objs) {
                res += obj;
            }
            res = FusionCandiPoint.round2(res / objs.size());
        }
        return res;
    }

    /**
     * Population standard deviation (divides by n) around the rounded mean. For [2, 4], the mean
     * is 3, the squared deviations sum to 2, 2 / 2 = 1, and the square root is 1.
     */
    private double std(ArrayList<Double> objs) {
        double res = 0D;
        if (objs != null && !objs.isEmpty()) {
            double mean = mean(objs);
            for (Double obj : objs) {
                res += (Math.pow(obj-mean, 2));
            }
            res = FusionCandiPoint.round2(Math.sqrt(res / objs.size()));
        }
        return res;
    }

    /**
     * Sets the log-distance features from this point to the rough, wifi, GPS and NLP pivots. When
     * a pivot is null, the matching feature is left as it was. A point that is itself the pivot
     * gets log10(1) = 0.
     */
    private void calDistFeat(FusionCandiPoint point) {
        // distances to cons rough candi
        if (mPivotRough != null) {
            point.logDist2Cell = getLogDist(point.location.getLatitude(), point.location.getLongitude(),
                    mPivotRough.location.getLatitude(), mPivotRough.location.getLongitude());
        }

        // distances to wifi
        if (mPivotWifi != null) {
            point.logDist2Wifi = getLogDist(point.location.getLatitude(), point.location.getLongitude(),
                    mPivotWifi.location.getLatitude(), mPivotWifi.location.getLongitude());
        }

        // distances to gps
        if (mPivotGps != null) {
            point.logDist2Gps = getLogDist(point.location.getLatitude(), point.location.getLongitude(),
                    mPivotGps.location.getLatitude(), mPivotGps.location.getLongitude());
        }

        // distances to nlp
        if (mPivotNlp != null) {
            point.logDist2Nlp = getLogDist(point.location.getLatitude(), point.location.getLongitude(),
                    mPivotNlp.location.getLatitude(), mPivotNlp.location.getLongitude());
        }
    }

    /**
     * rankPoints
     *      Choose the suited Point from the
     *      prioris list considering criteria like
     *      timeStamps, accuracies and address, etc
     *
     * @param   prior           a priori good point, may be null
     * @param   priors          candidate points, may be empty
     * @param   extras          record logs
     * @param   checkAddress    whether the selection is regeo checked
     */
    private FusionCandiPoint rankPoints(
            FusionCandiPoint prior,
            ArrayList<FusionCandiPoint> priors,
            long startTime,
            ConcurrentHashMap<String, String> extras,
            boolean checkAddress
    ) {
        // gather wifi age info for wifi only scenario
        ArrayList<Double> locWifiAges = new ArrayList<>();
        // These lists are handed to getMiniWifiAge. The statistics block below runs only if
        // locWifiAges is non-empty after that call.
        ArrayList<Double> nloWifiAges = new ArrayList<>();

        // get min loc wifi ages
        int minWifiAge = FusionUtils.getMiniWifiAge(locWifiAges, nloWifiAges);
        // Records the list size even when it is zero, so the report always carries wifiCnt.
        extras.put("wifiCnt", String.valueOf(locWifiAges.size()));
        if (!locWifiAges.isEmpty()) {
            double meanLocAge = mean(nloWifiAges);
            double minLocAge = Collections.min(locWifiAges);
            double maxLocAge = Collections.max(locWifiAges);
            double meanRssi = mean(locWifiAges);
            double stdRssi = std(locWifiAges);
            extras.put("minWifiAge", String.valueOf(minWifiAge));
            extras.put("meanAge", String.valueOf(FusionUtils.getFormatStr2(meanLocAge)));
            extras.put("rssiFeat", minLocAge + "," + maxLocAge + "," + meanRssi + "," + stdRssi);
        }

        // Time spent since startTime on the wifi features, in wall-clock milliseconds.
        extras.put("calFeatUsage", String.valueOf(System.currentTimeMillis() - startTime));

        // high confidence gears point
        if (prior != null
                && "gears".equals(prior.location.getProvider())
                && prior.location.getAccuracy() <= MT_ACC_TRUSTABLE_THR
                && minWifiAge < MIN_WIFI_AGE_THR) {
            // return the high confidence gears point directly
            extras.put("rankMethod", "gears high confidence");
            return prior;
        }

        // Strict comparison, so the first candidate with the top score wins ties, which makes the
        // order built by updateCandiPoints matter. Scores are never below -1, so any non-empty
        // list yields a selection, and an empty list leaves it null.
        FusionCandiPoint final_selection = null;
        int maxPriorScore = Integer.MIN_VALUE;
        for (FusionCandiPoint point : priors) {
            int curScore = scorePoint(point, startTime, minWifiAge);
            if (curScore > maxPriorScore) {
                final_selection = point;
                maxPriorScore = curScore;
            }
        }

        // make sure the selection has a bundle for the regeo address
        if (final_selection != null && final_selection.location.getExtras() == null) {
            final_selection.location.setExtras(new Bundle());
        }

        // With a driver point, these checks run in order and each returns the driver: no
        // selection; driver score at least the best (ties favour the driver); selection within 50
        // m; failed regeo. For example, a driver scoring 30 against a best of 40 located 80 m away
        // falls through to the regeo check.
        if (prior != null) {
            if (final_selection == null) {
                extras.put("rankMethod", "selection null");
                return prior;
            }
            int priorScore = scorePoint(prior, startTime, minWifiAge);
            if (priorScore >= maxPriorScore) {
                extras.put("rankMethod", "entry higher score");
                return prior;
            }

            double dist = CoordinateUtil.getDistance(prior.location.getLatitude(), prior.location.getLongitude(),
                    final_selection.location.getLatitude(), final_selection.location.getLongitude());
            extras.put("dist", String.valueOf(FusionCandiPoint.round2(dist)));
            if (dist < SELECTION_MIN_DIST_THR) {
                extras.put("rankMethod", "tiny dist");
                return prior;
            }

            // The selection is returned only if its address can be resolved. Without a driver
            // point this check is skipped, and the best candidate is returned as is.
            if (checkAddress) {
                int regeoType = GeoRequester.getInstance().checkAndGetReGeoLocation(final_selection.location,
                        final_selection.location.getExtras(), ContextProvider.getContext(), false);
                extras.put("regeoType", String.valueOf(regeoType));
                if (GeoRequester.getInstance().isGeoFail(regeoType, true)) {
                    extras.put("rankMethod", "regeo fail");
                    return prior;
                } else if (final_selection.location.getMtAddress() != null) {
                    extras.put("regeoDetail", final_selection.location.getMtAddress().getFormattedDetail());
                }
            }
        }

        extras.put("rankMethod", "final selection");
        return final_selection;
    }

    /**
     * Age is in seconds, (startTime - point time) / 1000, and network-type points also get
     * minWifiAge added. For example, a gears point 5000 ms old with minWifiAge 3 gets age 8. Any
     * of the four sub-scores missing returns -404, which turns the total into -1. Otherwise the
     * sum is clamped at 0.
     */
    private int scorePoint(FusionCandiPoint point, long startTime, int minWifiAge) {
        int wifiAge = 0;
        if (Arrays.asList("gears", LocationManager.NETWORK_PROVIDER, "nlp").contains(point.getType())) {
            wifiAge = minWifiAge;
        }
        float age = (startTime - point.location.getTime()) / 1000F + wifiAge;

        int accScore = FusionCandiPoint.getAccScore(point.getType(), point.location.getAccuracy());
        int ageScore = FusionCandiPoint.getAgeScore(point.getType(), age);
        Integer kindScore = FusionCandiPoint.pkindScoreMap.get(point.getKind());
        kindScore = (kindScore != null) ? kindScore : -404;
        Integer typeScore = FusionCandiPoint.ptypeScoreMap.get(point.getType());
        typeScore = (typeScore != null) ? typeScore : -404;
        // Detail order is kind, type, accuracy, age; it is logged and reported as is.
        point.setScoreDetail(new int[]{kindScore, typeScore, accScore, ageScore});
        if (accScore == -404 || ageScore == -404 || kindScore == -404 || typeScore == -404) {
            LogUtils.d("SingleFusionRankerManager::scorePoint: SCORE NOT FOUND due to invalid ptype, score detail: "
                    + point.getScoreDetail() + "; point info: " + point.getKind() + "#" + point.getType() +
                    "#" + point.location.getAccuracy() + "#" + age);
            point.setScore(-1);
        } else {
            point.setScore(Math.max(kindScore + typeScore + accScore + ageScore, 0));
        }
        return point.getScore();
    }

    /**
     * Rebuilds the Lsp fields from the controller's current GPS, gears and NLP tracks; each is
     * null when its track is empty.
     */
    private void updateLastCachePoint() {
        LinkedList<LocatePoint> gpsPoints = LocatePointController.getInstance().getGpsPoints();
        LinkedList<LocatePoint> gearsPoints = LocatePointController.getInstance().getGearsPoints();
        LinkedList<LocatePoint> nlpPoints = LocatePointController.getInstance().getNlpPoints();

        mGpsLsp = getLsp(gpsPoints);
        mGearsLsp = getLsp(gearsPoints);
        mNlpLsp = getLsp(nlpPoints);
    }

    /**
     * When the driver is GPS or mars and a remembered mRankerGpsCache exists, that value is reused
     * instead of querying the system; network or nlp drivers do the same for the NLP cache. Every
     * other case queries getLastKnownLocation. The SDK caches are refreshed on every call, even
     * with no locationManager.
     */
    private void updateSystemCachePoint(@Nullable MtLocation driver) {
        if (locationManager != null) {
            boolean hasDriver = driver != null && ("mars".equals(driver.getProvider()) || LocationManager.GPS_PROVIDER.equals(driver.getProvider()));
            mSysGpsCache = !hasDriver || mRankerGpsCache == null ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : mRankerGpsCache;
            hasDriver = driver != null && (LocationManager.NETWORK_PROVIDER.equals(driver.getProvider()) || "nlp".equals(driver.getProvider()));
            mSysNlpCache = !hasDriver || mRankerNlpCache == null ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : mRankerNlpCache;
        }
        mMtCache = MasterLocatorFactoryImpl.getMasterLocator().getLastMtLocation();
        mSdkNlpCache = NLPLocator.getInstance(ContextProvider.getContext()).getCachedLocation();
    }

    /**
     * singleFusionRank
     *           rank the driver point with the a priori priors
     *           choose the proper one and return it.
     *
     * @param    locStream      newest point from the locstream
     * @param    extras         记录参数的容器
     * @return   single fusion output
     */
    public FusionCandiPoint singleFusionRank(MtLocation locStream, ConcurrentHashMap<String, String> extras) {
        // A null result here makes the public singleFusionSelect keep the incoming location
        // unchanged.
        if (locStream == null) {
            return null;
        }

        long startTime = System.currentTimeMillis();
        // update wifi age feature
        updateWifiAgeFeat();
        // 新回调进来的点
        mDriverCandi = new FusionCandiPoint(locStream,
                FusionCandiPoint.PointKind.NEW_POINT,
                locStream.getFrom(), "", mWifiAge);
        // update spoof feat for network loc
        updateSpoofFeat();
        // 候选点保存在 mCandiPoints 中，供后续融合使用
        prepareCandiPoints(locStream, extras);
        // Feature pass over all candidates, done before any scoring because calDistFeat reads the
        // pivots that prepareCandiPoints refreshed.
        for (FusionCandiPoint candiPoint : mCandiPoints) {
            // only featurize candidate points
            calDistFeat(candiPoint);
            candiPoint.spoofFeat = mNetLocSpoof;
        }

        // Each candidate's dScore comes from the model, or is negative infinity when the feature
        // count is wrong.
        for (FusionCandiPoint candiPoint : mCandiPoints) {
            // runtime score all points
            fusionScoring(candiPoint, extras);
        }
        // Starts from the driver point. A strict comparison keeps the first of equal scores, and a
        // candidate at negative infinity can never win.
        double maxDScore = Double.NEGATIVE_INFINITY;
        FusionCandiPoint maxDPoint = mDriverCandi;
        for (FusionCandiPoint candiPoint : mCandiPoints) {
            if (candiPoint.dScore > maxDScore) {
                maxDScore = candiPoint.dScore;
                maxDPoint = candiPoint;
            }
        }
        // a non-new selection close to the driver point falls back to the driver point
        maxDPoint = (maxDPoint.getKind() != FusionCandiPoint.PointKind.NEW_POINT &&
                LocationUtils.meterDistanceBetweenPoints(maxDPoint.location.getLatitude(), maxDPoint.location.getLongitude(),
                        mDriverCandi.location.getLatitude(), mDriverCandi.location.getLongitude()) < selDistThr) ?
                mDriverCandi : maxDPoint;

        // Regeo runs only when the pick has no address yet. On failure the driver point is
        // returned and inflateBabelInfo is skipped, so that round reports no candidates.
        if (maxDPoint.location.getMtAddress() == null) {
            int regeoType = GeoRequester.getInstance().checkAndGetReGeoLocation(maxDPoint.location,
                    maxDPoint.location.getExtras(), ContextProvider.getContext(), false);
            extras.put("regeoType", String.valueOf(regeoType));
            if (GeoRequester.getInstance().isGeoFail(regeoType, true)) {
                extras.put("singleFusionRank", "regeo fail");
                return mDriverCandi;
            } else if (maxDPoint.location.getMtAddress() != null) {
                extras.put("regeoDetail", maxDPoint.location.getMtAddress().getFormattedDetail());
            }
        }

        // The driver point is logged first under "candidates", followed by the other candidates;
        // the pick itself is logged under "selection".
        inflateBabelInfo(mDriverCandi, maxDPoint, extras, startTime);

        return maxDPoint;
    }

    /**
     * Builds the feature vector: typeFeat, then kindFeat, then eight scalars (accuracy, age, four
     * log distances, spoof flag, wifi age). idx ends on the last index, so idx + 1 is the length;
     * the model accepts only 17, which means typeFeat and kindFeat must total 9.
     */
    private void fusionScoring(FusionCandiPoint point, ConcurrentHashMap<String, String> extras) {
        double[] featArray = new double[point.typeFeat.length + point.kindFeat.length + 8];
        int idx = 0;
        for (double val : point.typeFeat) {
            featArray[idx] = val;
            idx++;
        }

        for (double val : point.kindFeat) {
            featArray[idx] = val;
            idx++;
        }

        featArray[idx] = point.accFeat;
        idx++;
        featArray[idx] = point.ageFeat;
        idx++;
        featArray[idx] = point.logDist2Cell;
        idx++;
        featArray[idx] = point.logDist2Wifi;
        idx++;
        featArray[idx] = point.logDist2Gps;
        idx++;
        featArray[idx] = point.logDist2Nlp;
        idx++;
        featArray[idx] = point.spoofFeat;
        idx++;
        featArray[idx] = mWifiAge;

        point.featArray = featArray;

        // the scoring model only accepts 17 features
        if (idx+1 == 17) {
            point.dScore = PointScoringModel.score(featArray);
        } else {
            point.dScore = Double.NEGATIVE_INFINITY;
        }
    }

    // 收集候选点，存入 mCandiPoints 供后续融合决策使用
    private void prepareCandiPoints(MtLocation locStream, ConcurrentHashMap<String, String> extras) {
        // The three timestamps split the preparation time into system-cache time and Lsp time for
        // the report.
        long cacheStart = SystemClock.elapsedRealtime();
        // 取系统 api 已经持有的缓存点
        updateSystemCachePoint(locStream);
        long lpStart = SystemClock.elapsedRealtime();
        extras.put("getCacheUsage", String.valueOf(lpStart - cacheStart));
        updateLastCachePoint();
        long candiStart = SystemClock.elapsedRealtime();
        extras.put("getLspUsage", String.valueOf(candiStart - lpStart));
        // 保存候选点
        updateCandiPoints();

        // Reads the freshly rebuilt list. The rough pivot is appended afterwards, so it never
        // takes part in pivot selection itself.
        refreshPivot();

        if (mPivotRough != null) {
            mCandiPoints.add(mPivotRough);
        }
    }

    /**
     * formProvider groups each candidate by provider family, and the newest time in each family
     * becomes that pivot; an equal time keeps the existing pivot. The wifi pivot is set only when
     * the gears pivot's source is "ugrn". When the gears pivot carries a cell location, a rough
     * point is built from it.
     */
    private void refreshPivot() {
        for (FusionCandiPoint point : mCandiPoints) {
            switch (FusionCandiPoint.formProvider(point.getType())) {
                case GPS:
                    if (mPivotGps == null || mPivotGps.location.getTime() < point.location.getTime()) {
                        mPivotGps = point;
                    }
                    break;
                case NLP:
                    if (mPivotNlp == null || mPivotNlp.location.getTime() < point.location.getTime()) {
                        mPivotNlp = point;
                    }
                    break;
                case GEARS:
                    if (mPivotGears == null || mPivotGears.location.getTime() < point.location.getTime()) {
                        mPivotGears = point;
                    }
                default:
                    break;
            }
        }
        if (mPivotGears != null) {
            if (TextUtils.equals("ugrn", mPivotGears.location.getSource())) {
                mPivotWifi = mPivotGears;
            }

            CellLocation cellLocation = LocationUtils.getCellLocation(mPivotGears.location);
            if (cellLocation != null) {
                // Copies the gears pivot, then overwrites the position, accuracy, coordinate type
                // and source with the cell values. The address is cleared so that the rough point
                // gets its own regeo.
                MtLocation rough = new MtLocation(mPivotGears.location);
                rough.setProvider("rough");
                rough.setLatitude(cellLocation.getLatitude());
                rough.setLongitude(cellLocation.getLongitude());
                rough.setAccuracy(cellLocation.getAccuracy());
                rough.setCoordinateType(cellLocation.getCoordType());
                rough.setSource("rough");
                rough.setMtAddress(null);
                // The coordinates are mirrored into the Bundle under gpslat and gpslng only when
                // the copy has a Bundle.
                final Bundle extra = rough.getExtras();
                if (extra != null) {
                    extra.putDouble("gpslat", rough.getLatitude());
                    extra.putDouble("gpslng", rough.getLongitude());
                }
                // When no cell location is found, the previous rough pivot stays in place and is
                // still appended to the candidates.
                mPivotRough = new FusionCandiPoint(rough,
                        FusionCandiPoint.PointKind.CONS_ROUGH, "post", "singleFusion", mWifiAge);
            }
        }
    }

    /**
     * Fixed order: driver, SDK cache, system GPS, system network, GPS Lsp, gears Lsp, NLP Lsp, SDK
     * NLP cache. The order decides ties in both rankers. In the rule path mDriverCandi is never
     * set, so the driver is passed separately as the prior.
     */
    private void updateCandiPoints() {
        mCandiPoints.clear();

        if (mDriverCandi != null) {
            mCandiPoints.add(mDriverCandi);
        }

        // SDK 缓存，通过调用 master API 获取的最后一个点
        if (mMtCache != null) {
            mCandiPoints.add(new FusionCandiPoint(mMtCache,
                    FusionCandiPoint.PointKind.SDK_CACHE, mMtCache.getFrom(), "singleFusion", mWifiAge));
        }

        // 系统提供的最后缓存点
        if (mSysGpsCache != null) {
            // System fixes are plain Location objects and are wrapped in MtLocation before
            // becoming candidates.
            mCandiPoints.add(new FusionCandiPoint(new MtLocation(mSysGpsCache),
                    FusionCandiPoint.PointKind.SYS_CACHE, "system_cache", "singleFusion", mWifiAge));
        }
        // 系统提供的最后缓存点
        if (mSysNlpCache != null) {
            mCandiPoints.add(new FusionCandiPoint(new MtLocation(mSysNlpCache),
                    FusionCandiPoint.PointKind.SYS_CACHE, "system_cache", "singleFusion", mWifiAge));
        }

        // 各定位源（gps、gears、nlp）记录的最后一个定位点
        if (mGpsLsp != null) {
            mCandiPoints.add(new FusionCandiPoint(mGpsLsp,
                    FusionCandiPoint.PointKind.LAST_POINTS, "last_points", "", mWifiAge));
        }

        if (mGearsLsp != null) {
            mCandiPoints.add(new FusionCandiPoint(mGearsLsp,
                    FusionCandiPoint.PointKind.LAST_POINTS, "last_points", "", mWifiAge));
        }

        if (mNlpLsp != null) {
            mCandiPoints.add(new FusionCandiPoint(mNlpLsp,
                    FusionCandiPoint.PointKind.LAST_POINTS, "last_points", "", mWifiAge));
        }

        if (mSdkNlpCache != null) {
            mCandiPoints.add(new FusionCandiPoint(mSdkNlpCache,
                    FusionCandiPoint.PointKind.SDK_CACHE, "network", "", mWifiAge));
        }
    }

    /**
     * Serializes the first point and every other candidate into "candidates", and the second point
     * into "selection". A JSON exception is logged and stops the filling; "candidates" is still
     * written with whatever was added. "selection" is omitted when getPointJs returns null.
     */
    private void inflateBabelInfo(FusionCandiPoint maxDPoint, FusionCandiPoint maxPriorScorePoint, ConcurrentHashMap<String, String> extras, long timeNow) {
        JSONArray data = new JSONArray();
        JSONObject maxDObj = new JSONObject();
        try {
            JSONObject point_json = null;
            if (maxDPoint != null) {
                point_json = LogUtils.getPointJs(maxDPoint.location, timeNow);
            }
            if (point_json != null) {
                point_json.put("ptype", String.valueOf(maxDPoint.getType()));
                point_json.put("pkind", String.valueOf(maxDPoint.getKind()));
                point_json.put("score", maxDPoint.getScore());
                point_json.put("scoreDetail", String.valueOf(maxDPoint.getScoreDetail()));
                point_json.put("coord", maxDPoint.getCoordType());
                point_json.put("feats", Arrays.toString(maxDPoint.featArray));
                point_json.put("dScore", String.valueOf(maxDPoint.dScore));
                data.put(point_json);
            }

            for (FusionCandiPoint candiPoint : this.mCandiPoints) {
                // Identity check, so the first point is listed only once.
                if (candiPoint == maxDPoint) {
                    continue;
                }
                JSONObject json = LogUtils.getPointJs(candiPoint.location, timeNow);
                if (json != null) {
                    json.put("ptype", String.valueOf(candiPoint.getType()));
                    json.put("pkind", String.valueOf(candiPoint.getKind()));
                    json.put("score", String.valueOf(candiPoint.getScore()));
                    json.put("scoreDetail", String.valueOf(candiPoint.getScoreDetail()));
                    json.put("coord", candiPoint.getCoordType());
                    json.put("feats", Arrays.toString(candiPoint.featArray));
                    json.put("dScore", String.valueOf(candiPoint.dScore));
                    data.put(json);
                }
            }

            maxDObj = LogUtils.getPointJs(maxPriorScorePoint.location, timeNow);
            if (maxDObj != null) {
                maxDObj.put("ptype", String.valueOf(maxPriorScorePoint.getType()));
                maxDObj.put("pkind", String.valueOf(maxPriorScorePoint.getKind()));
                maxDObj.put("score", String.valueOf(maxPriorScorePoint.getScore()));
                maxDObj.put("scoreDetail", maxPriorScorePoint.getScoreDetail());
                maxDObj.put("coord", maxPriorScorePoint.getCoordType());
                maxDObj.put("feats", Arrays.toString(maxPriorScorePoint.featArray));
                maxDObj.put("dScore", String.valueOf(maxPriorScorePoint.dScore));
            }
        } catch (Exception e) {
            LogUtils.d("SingleFusionRankerManager::inflateBabelInfo: " + e.getMessage());
        }

        extras.put("candidates", data.toString());
        if (maxDObj != null) {
            extras.put("selection", maxDObj.toString());
        }
    }

    /**
     * Maps the point's wall-clock age onto the elapsedRealtime clock. For example, with a wall
     * clock of 100000, a point time of 40000 (so 60000 passed) and elapsed 500000, the result is
     * 440000. A new point keeps the incoming got time.
     */
    private long specifyLocationGotTime(FusionCandiPoint pivot, long lastGotTime) {
        if (FusionCandiPoint.PointKind.NEW_POINT.equals(pivot.getKind())) {
            return lastGotTime;
        }
        long timePassed = System.currentTimeMillis() - pivot.location.getTime();
        return SystemClock.elapsedRealtime() - timePassed;
    }

    /**
     * singleFusionSelect
     *           rank the point
     *
     * @param    location      newest point from the locStream
     * @param    token         tag
     * @return   single fusion output
     */
    public synchronized MtLocationInfo singleFusionSelect(MtLocationInfo location, long startTime, String token) {
        // Same as the four-argument form, with the address check enabled.
        return singleFusionSelect(location, startTime, token, true);
    }

    /**
     * single fusion 主入口
     */
    public synchronized MtLocationInfo singleFusionSelect(MtLocationInfo location, long startTime, String token, boolean checkAddress) {
        // Both clocks are sampled: elapsed time for age checks and durations, wall-clock time for
        // the report.
        long startElapsedTimeStamp = SystemClock.elapsedRealtime();
        long startTimeStamp = System.currentTimeMillis();

        // init extras
        ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
        extras.put("loaderTs", String.valueOf(startTime));
        extras.put("elapsed", String.valueOf(startElapsedTimeStamp));
        extras.put("sysTime", String.valueOf(startTimeStamp));
        extras.put("token", token);

        // fusion null, return an empty location info
        if (location == null) {
            // Still runs a fusion round so the caches refresh and the report is sent, but returns
            // an empty info.
            singleFusionSelect(null, extras, checkAddress);
            FusionBabelWrapper.getInstance().report(extras, useNewFusion ? "SINGLE-FUSION-V2" : "SINGLE-FUSION");
            return new MtLocationInfo(null, false, 0L, 0L);
        }

        // Time the locator took to produce this point, recorded for the report.
        extras.put("locateUsage", String.valueOf(location.locationGotTime - location.locateStartTime));
        boolean isFusioned = location.location != null &&
                location.location.getExtras() != null &&
                location.location.getExtras().getBoolean("fusioned");
        extras.put("isFusioned", String.valueOf(isFusioned));
        // Fuses when the point is not yet fused, or when its got time is over 30 s old on the
        // elapsed clock. For example, got at 10000 and now 45000 gives 35000, so an already fused
        // point is re-fused.
        if (!isFusioned || startElapsedTimeStamp - location.locationGotTime > 30000) {
            FusionCandiPoint selection = singleFusionSelect(location.location, extras, checkAddress);
            if (selection != null) {
                // Bundle.getBoolean returns false when the key is absent, which is the case for
                // selections that the model path did not flag.
                boolean isCache = selection.location.getExtras() != null
                        && selection.location.getExtras().getBoolean(IS_CACHE_EXTRA_FIELD);
                // map the selection's age onto the elapsed-realtime clock
                long locationGotTime = specifyLocationGotTime(selection, location.locationGotTime);
                extras.put("updateGotTime", location.locationGotTime + "," + locationGotTime);
                location = new MtLocationInfo(selection.location, isCache, location.locateStartTime, locationGotTime);
            }
        }

        extras.put("timeUsage", String.valueOf(SystemClock.elapsedRealtime() - startElapsedTimeStamp));
        FusionBabelWrapper.getInstance().report(extras, useNewFusion ? "SINGLE-FUSION-V2" : "SINGLE-FUSION");
        return location;
    }

    /**
     * Any exception in the model path or in fetching caches is caught and logged, and the
     * rule-based ranking below then runs with whatever caches are held. It returns null only when
     * there is neither an incoming point nor any candidate.
     */
    private FusionCandiPoint singleFusionSelect(MtLocation locStream, ConcurrentHashMap<String, String> extras, boolean checkAddress) {
        long cacheStart = SystemClock.elapsedRealtime();
        if (locStream != null) {
            extras.put("fusionOn", locStream.getProvider());
        } else {
            extras.put("fusionOn", "null");
        }
        try {
            if (useNewFusion) {
                LocateLogUtil.log2Logan("new fusion algorithm");
                return singleFusionRank(locStream, extras);
            }
            updateSystemCachePoint(locStream);
            long lpStart = SystemClock.elapsedRealtime();
            extras.put("getCacheUsage", String.valueOf(lpStart - cacheStart));
            updateLastCachePoint();
            extras.put("getLspUsage", String.valueOf(SystemClock.elapsedRealtime() - lpStart));
        } catch (Exception e) {
            LogUtils.d("SingleFusionRankerManager::singleFusionSelect: exception when get cache points" + e.getMessage());
        }
        updateCandiPoints();

        long startTime = System.currentTimeMillis();
        FusionCandiPoint driver = null;
        if (locStream != null) {
            // Built without a wifi age, unlike the model path's driver.
            driver = new FusionCandiPoint(locStream, FusionCandiPoint.PointKind.NEW_POINT, locStream.getFrom(), "");
        }
        if (driver == null && mCandiPoints.isEmpty()) {
            return null;
        }

        FusionCandiPoint selection = rankPoints(driver, mCandiPoints, startTime, extras, checkAddress);
        extras.put("rankUsage", String.valueOf(System.currentTimeMillis() - startTime));
        inflateBabelInfo(driver, selection, extras, startTime);

        // remember the system caches seen at this round for the next one
        if (locStream != null) {
            if ("mars".equals(locStream.getProvider()) || LocationManager.GPS_PROVIDER.equals(locStream.getProvider())) {
                mRankerGpsCache = locationManager != null ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : mSysGpsCache;
                mRankerNlpCache = mSysNlpCache;
            }
            if (LocationManager.NETWORK_PROVIDER.equals(locStream.getProvider()) || "nlp".equals(locStream.getProvider())) {
                mRankerNlpCache = locationManager != null ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : mSysNlpCache;
                mRankerGpsCache = mSysGpsCache;
            }
        } else {
            mRankerGpsCache = mSysGpsCache;
            mRankerNlpCache = mSysNlpCache;
        }

        if (selection.location.getExtras() == null) {
            selection.location.setExtras(new Bundle());
        }
        Bundle selectionExtras = selection.location.getExtras();
        selectionExtras.putBoolean(FUSIONED_EXTRA_FIELD, true);
        // no driver point, or the driver point is older than 30 seconds
        boolean isCache = locStream == null || (startTime - locStream.getTime()) / 1000F > 30F;
        selectionExtras.putBoolean(IS_CACHE_EXTRA_FIELD, isCache);
        extras.put("isCachePoint", String.valueOf(isCache));
        return selection;
    }

    /**
     * Decides whether a newly arrived provider ends a running wait. After network or nlp, gears,
     * GPS or mars ends it; after gears, only GPS or mars; after GPS or mars, only gears. Any other
     * first provider never ends it.
     */
    private static boolean isBreakDelaying(String firstProvider, String newProvider) {
        if ("nlp".equals(firstProvider) || LocationManager.NETWORK_PROVIDER.equals(firstProvider)) {
            return Arrays.asList("gears", LocationManager.GPS_PROVIDER, "mars").contains(newProvider);
        } else if ("gears".equals(firstProvider)) {
            return LocationManager.GPS_PROVIDER.equals(newProvider) || "mars".equals(newProvider);
        } else if (LocationManager.GPS_PROVIDER.equals(firstProvider) || "mars".equals(firstProvider)) {
            return "gears".equals(newProvider);
        } else {
            return false;
        }
    }

    /**
     * 计算定位结果的延长等待时间
     */
    public synchronized long getLocationDelayTime(
            MtLocation location,
            String firstProvider,
            long loadElapsedTime,
            String token,
            long startTime
    ) {
        // Returns how long to keep waiting for a better point. With nothing loaded, it is the full
        // delay. With a breaking provider, it is 0. Otherwise it is the delay minus the time since
        // loading; for example, a delay of 3000 with 2000 elapsed leaves 1000, and more elapsed
        // time than the delay gives a negative value.
        ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
        long startElapsedTimeStamp = SystemClock.elapsedRealtime();
        long startTimeStamp = System.currentTimeMillis();
        extras.put("loaderTs", String.valueOf(startTime));
        extras.put("elapsed", String.valueOf(startElapsedTimeStamp));
        extras.put("sysTime", String.valueOf(startTimeStamp));
        // Returns before anything is reported, so a null location leaves no SINGLE-DELAY record.
        if (location == null) {
            return 0L;
        }

        boolean isBreak = isBreakDelaying(firstProvider, location.getProvider());
        // This key records only whether firstProvider is empty; the name itself goes under
        // "waiting".
        extras.put("firstProvider", String.valueOf(TextUtils.isEmpty(firstProvider)));
        extras.put("isBreak", String.valueOf(isBreak));
        extras.put("waiting", (firstProvider == null ? "null" : firstProvider));
        extras.put("coming", location.getProvider());
        extras.put("token", token);

        // A point counts as indoor when its indoor score is at or below this threshold.
        double indoorThr = SingleFusionConfig.getInstance(ContextProvider.getContext()).getOutdoorScoreThr();
        long delayUsage = 0L;
        if (TextUtils.isEmpty(firstProvider)) {
            extras.put("info", "not loaded, delay");
            boolean isIndoor = location.getIndoorScore() <= indoorThr;
            delayUsage = getDelay(location.getProvider(), location.getAccuracy(), isIndoor, token);
        } else if (isBreak) {
            extras.put("info", "loaded and break");
        } else {
            long passed = SystemClock.elapsedRealtime() - loadElapsedTime;
            boolean isIndoor = location.getIndoorScore() <= indoorThr;
            delayUsage = getDelay(location.getProvider(), location.getAccuracy(), isIndoor, token) - passed;
            extras.put("passed", String.valueOf(passed));
            extras.put("info", MessageFormat.format("loaded and not break, passed {0}, continue delaying {1}", passed, delayUsage));
        }
        extras.put("delayTs", String.valueOf(delayUsage));
        FusionBabelWrapper.getInstance().report(extras, "SINGLE-DELAY");

        return delayUsage;
    }

    /**
     * Builds the privacy-wrapped location manager needed for system last-known fixes, and resets
     * the candidate list. When configured, it runs one round with no incoming point, which fills
     * the caches and reports.
     */
    public void onStart(Context context) {
        locationManager = Privacy.createLocationManager(context, "pt-0000000000000000");
        mCandiPoints = new ArrayList<>();
        if (SingleFusionConfig.getInstance(context).isOpenEmptyExecute()) {
            singleFusionSelect(null, 0L, "init-fusion", false);
        }
    }

    /**
     * Clears the system, ranker and SDK caches only. The Lsp points, pivots, candidates and
     * location manager are kept.
     */
    public void onStop() {
        mRankerNlpCache = null;
        mRankerGpsCache = null;
        mSysGpsCache = null;
        mSysNlpCache = null;
        mMtCache = null;
    }

    /**
     * Must run before any candidate of the round is built, since each constructor takes mWifiAge.
     */
    private void updateWifiAgeFeat() {
        mWifiAge = FusionUtils.getMeanWifiAge();
    }

    private void updateSpoofFeat() {
        mNetLocSpoof = InnerLocateStatusManager.getInstance().isNetLocSpoof() ? 1D : 0D;
    }
}
