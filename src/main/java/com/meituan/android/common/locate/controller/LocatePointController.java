/*
 * Keeps the most recent GPS, gears and NLP location points in three in-memory lists and turns them
 * into a "last_points" JSON array for locate requests. Incoming points go through storePoint,
 * which runs its work on a pool and appends a point only when it accepts the previous tail. It
 * then trims the list to its capacity and, during an upload session, persists the list as JSON in
 * the "cached_points" preferences channel. getLocatePoints first reloads persisted points through
 * initCache, then collects points still inside their validity window from each list, sorts them,
 * may trim them to a total count and converts each to JSON. Limits and windows come from the
 * "upload_location" JSON, which the constructor reads once.
 */
package com.meituan.android.common.locate.controller;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.LocationFingerprintControl;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.reporter.UserSessionConfig;
import com.meituan.android.common.locate.util.CIPSCenter;
import com.meituan.android.common.locate.util.GsonUtil;
import com.meituan.android.common.locate.util.LocatePointUtils;
import com.meituan.android.common.locate.util.LocateSingleThreadPool;
import com.meituan.android.common.locate.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocatePointController {
    private static final String GEARS_POINT_LIST = "gears_point_list";
    private static final String GPS_POINT_LIST = "gps_point_list";
    private static final String NLP_POINT_LIST = "nlp_point_list";
    private static final String TAG = "TrackPointManager ";
    /**
     * Set once initCache has reloaded persisted points, so after the first reload in an upload
     * session later getLocatePoints calls never reload again.
     */
    public static boolean initCache = false;
    /**
     * Set true at the end of the constructor, after configuration has been read.
     */
    public static boolean initialized = false;
    /**
     * Overwritten by setConfigInfo from config, falling back to 10 when the key is absent.
     */
    public static int sLastpointFilterIntervalSecond = 10;

    public static final String KEY_LAST_POINTS = "last_points";
    private static final String LASTPOINT_FILTER_INTERVAL_SECOND = "lastpoint_filter_interval_second";
    private static final int LASTPOINT_FILTER_INTERVAL_SECOND_DEFAULT = 10;
    private static final String PER_USE_NEW_REPORT = "per_use_new_report";
    private static final String USE_NEW_REPORT = "use_new_report";
    private static volatile LocatePointController sInstance;
    private static final String KEY_TRACK_POINTS = "track_points";
    private static final String STORAGE_CHANNEL = "cached_points";
    private static final String PERCEPTION_GPS_LAST_POINT_NUM = "perception_gps_last_point_num";
    private static final int PERCEPTION_GPS_LAST_POINT_NUM_DEFAULT = 1;
    private static final String PERCEPTION_GEARS_LAST_POINT_NUM = "perception_gears_last_point_num";
    private static final int PERCEPTION_GEARS_LAST_POINT_NUM_DEFAULT = 1;
    private static final String PERCEPTION_NLP_LAST_POINT_NUM = "perception_nlp_last_point_num";
    private static final int PERCEPTION_NLP_LAST_POINT_NUM_DEFAULT = 0;
    public static final String PERCEPTION_LAST_POINT_VALID_TIME = "perception_last_point_valid_time";
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes; the age limit for points when the old
     * parameter config is in effect.
     */
    public static final long PERCEPTION_LAST_POINT_VALID_TIME_DEFAULT = 30 * 60 * 1000L;
    private static final String PER_LAST_POINT_NUM = "per_last_point_num";
    private static final int PER_LAST_POINT_NUM_DEFAULT = 5;
    private static final String LOCATE_LAST_POINT_NUM = "loc_last_point_num";
    private static final int LOCATE_LAST_POINT_NUM_DEFAULT = 5;
    private long perceptionLastPointValidTime = PERCEPTION_LAST_POINT_VALID_TIME_DEFAULT;
    
    /**
     * Each list holds points of one source in arrival order, with the newest at the tail.
     * storeLastPoint trims from the head, and storeCachePoint prepends reloaded points.
     */
    private final LinkedList<LocatePoint> gpsPoints = new LinkedList<>();
    
    private final LinkedList<LocatePoint> gearsPoints = new LinkedList<>();
    
    private final LinkedList<LocatePoint> nlpPoints = new LinkedList<>();
    
    /**
     * Effective per-source list capacities, set to the larger of the V3 and perception counts so
     * one list can serve either request mode.
     */
    private int nlpLastPointStoreCapacity = LAST_POINT_STORE_CAPACITY;
    private int gpsLastPointStoreCapacity = LAST_POINT_STORE_CAPACITY;
    private int gearsLastPointStoreCapacity = LAST_POINT_STORE_CAPACITY;
    /**
     * Per-source counts taken from each list when getLocatePoints runs with the new parameter
     * config.
     */
    private int nlpLastPointStoreCapacityV3 = LAST_POINT_STORE_CAPACITY;
    private int gpsLastPointStoreCapacityV3 = LAST_POINT_STORE_CAPACITY;
    private int gearsLastPointStoreCapacityV3 = LAST_POINT_STORE_CAPACITY;
    /**
     * Per-source counts used with the old parameter config. NLP defaults to 0, so without new
     * reporting no NLP points are sent in that mode unless config raises it.
     */
    private int perceptionNlpLastPointNum = PERCEPTION_NLP_LAST_POINT_NUM_DEFAULT;
    private int perceptionGpsLastPointNum = PERCEPTION_GPS_LAST_POINT_NUM_DEFAULT;
    private int perceptionGearsLastPointNum = PERCEPTION_GEARS_LAST_POINT_NUM_DEFAULT;
    /**
     * Total caps applied after sorting when new reporting is on: locLastPointNum for the new
     * config, perLastPointNum for the old.
     */
    private int perLastPointNum = PER_LAST_POINT_NUM_DEFAULT;
    private int locLastPointNum = LOCATE_LAST_POINT_NUM_DEFAULT;
    private boolean useNewReport = false;
    private boolean perUseNewReport = false;
    private static final String NLP_LAST_POINT_STORE_CAPACITY = "nlp_last_point_storeCapacity";
    private static final String GPS_LAST_POINT_STORE_CAPACITY = "gps_last_point_storeCapacity";
    private static final String GEARS_LAST_POINT_STORE_CAPACITY = "gears_last_point_storeCapacity";
	private static final int LAST_POINT_STORE_CAPACITY = 5;

    private static final String GPS_POINT_VALID_TIME_MINUTE = "gps_point_valid_time_minute";
    private static final int GPS_POINT_VALID_TIME_DEFAULT = 24 * 60 * 60;

    /**
     * The default is 24 × 60 × 60 = 86,400, times 1000 = 86,400,000 ms, i.e. one day;
     * setConfigInfo applies the same ×1000 to the configured value.
     */
    public static long gpsPointValidTime = GPS_POINT_VALID_TIME_DEFAULT * 1000L;

    private final SharedPreferences mPreferences;

    /**
     * If the config preferences are unavailable, every limit keeps its default.
     */
    private LocatePointController() {
        mPreferences = ConfigCenter.getSharePreference();
        if (mPreferences != null) {
            setConfigInfo(mPreferences.getString("upload_location", ""));
        }
        initialized = true;
    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static LocatePointController getInstance() {
        if (sInstance == null) {
            synchronized (LocatePointController.class) {
                if (sInstance == null) {
                    sInstance = new LocatePointController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only in an upload session, since only then does storePoint persist the lists. The flag
     * is set before loading, so later calls do not reload even if this load added nothing.
     */
    private void initCache() {
        if (RunningLoaderController.getInstance().isUploadSession() && !initCache) {
            initCache = true;
            storeCachePoint(gpsPoints, GPS_POINT_LIST, new GpsPointListTypeToken().getType(), gpsLastPointStoreCapacity);
            storeCachePoint(gearsPoints, GEARS_POINT_LIST, new GearsPointListTypeToken().getType(), gearsLastPointStoreCapacity);
            storeCachePoint(nlpPoints, NLP_POINT_LIST, new NlpPointListTypeToken().getType(), nlpLastPointStoreCapacity);
        }
    }

    /**
     * Overwrites six fields of oldItem in place, keeping the same object so any list holding it
     * sees the new values; fields not listed keep their old values.
     */
    private void lastIndexItemUpdate(@NonNull LocatePoint oldItem, @NonNull LocatePoint newItem) {
        oldItem.latitude = newItem.latitude;
        oldItem.longitude = newItem.longitude;
        oldItem.accuracy = newItem.accuracy;
        oldItem.id = newItem.id;
        oldItem.source = newItem.source;
        oldItem.type = newItem.type;
    }

    /**
     * Only the JSONObject constructor can throw here, because the opt calls fall back to defaults.
     * Malformed JSON therefore leaves every field unchanged, while a missing key restores that
     * key's default.
     */
    private void setConfigInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            useNewReport = jo.optBoolean(USE_NEW_REPORT, false);
            perUseNewReport = jo.optBoolean(PER_USE_NEW_REPORT, false);
            perLastPointNum = jo.optInt(PER_LAST_POINT_NUM, PER_LAST_POINT_NUM_DEFAULT);
            locLastPointNum = jo.optInt(LOCATE_LAST_POINT_NUM, LOCATE_LAST_POINT_NUM_DEFAULT);
            nlpLastPointStoreCapacityV3 = jo.optInt(NLP_LAST_POINT_STORE_CAPACITY, LAST_POINT_STORE_CAPACITY);
            gpsLastPointStoreCapacityV3 = jo.optInt(GPS_LAST_POINT_STORE_CAPACITY, LAST_POINT_STORE_CAPACITY);
            gearsLastPointStoreCapacityV3 = jo.optInt(GEARS_LAST_POINT_STORE_CAPACITY, LAST_POINT_STORE_CAPACITY);
            perceptionNlpLastPointNum = jo.optInt(PERCEPTION_NLP_LAST_POINT_NUM, PERCEPTION_NLP_LAST_POINT_NUM_DEFAULT);
            perceptionGpsLastPointNum = jo.optInt(PERCEPTION_GPS_LAST_POINT_NUM, PERCEPTION_GPS_LAST_POINT_NUM_DEFAULT);
            perceptionGearsLastPointNum = jo.optInt(PERCEPTION_GEARS_LAST_POINT_NUM, PERCEPTION_GEARS_LAST_POINT_NUM_DEFAULT);
            perceptionLastPointValidTime = jo.optLong(PERCEPTION_LAST_POINT_VALID_TIME, PERCEPTION_LAST_POINT_VALID_TIME_DEFAULT);

            // Example: a gps V3 capacity of 5 and a perception gps count of 8 give a stored
            // capacity of 8, so both modes can take up to their own count from the same list.
            nlpLastPointStoreCapacity = Math.max(nlpLastPointStoreCapacityV3, perceptionNlpLastPointNum);
            gpsLastPointStoreCapacity = Math.max(gpsLastPointStoreCapacityV3, perceptionGpsLastPointNum);
            gearsLastPointStoreCapacity = Math.max(gearsLastPointStoreCapacityV3, perceptionGearsLastPointNum);
            sLastpointFilterIntervalSecond = jo.optInt(LASTPOINT_FILTER_INTERVAL_SECOND, LASTPOINT_FILTER_INTERVAL_SECOND_DEFAULT);
            // Despite the key name, the value is multiplied by 1000, so it is read as seconds.
            gpsPointValidTime = jo.optInt(GPS_POINT_VALID_TIME_MINUTE, GPS_POINT_VALID_TIME_DEFAULT) * 1000L;

        } catch (JSONException e) {
            LogUtils.log(e);
        }
    }

    /**
     * Appends points from pointList into the shared tempPoints, walking from the newest. initSize
     * records tempPoints' size on entry, so the storeCapacity limit counts only this source's
     * points. With isNewReport the limit is ignored and every valid point is taken.
     */
    private void setTempList(List<LocatePoint> tempPoints, List<LocatePoint> pointList,
                             int storeCapacity, boolean sessionCache, boolean isNewParamConfig, boolean isNewReport) {
        if (pointList == null || pointList.size() == 0) {
            return;
        }
        long userSessionCacheTime = UserSessionConfig.getInstance(ContextProvider.getContext()).getUserSessionCacheTime();
        for (int size = pointList.size() - 1, initSize = tempPoints.size(); size >= 0; size--) {
            LocatePoint locatePoint = pointList.get(size);
            if (locatePoint == null) {
                continue;
            }

            // point.id is subtracted from the current time in milliseconds, so it serves as the
            // point's timestamp. Under the new config, every point is valid when sessionCache is
            // false; otherwise its age must be within the session cache time. Under the old
            // config, the age must be within perceptionLastPointValidTime, so with the 30-minute
            // default a 31-minute-old point is skipped.
            boolean inValidTime = isNewParamConfig ? (!sessionCache || System.currentTimeMillis() - locatePoint.id <= userSessionCacheTime)
                    : System.currentTimeMillis() - locatePoint.id <= perceptionLastPointValidTime;
            if (inValidTime) {
                if (isNewReport) {
                    tempPoints.add(locatePoint);
                } else {
                    // Without new reporting, the loop stops once this source has contributed
                    // storeCapacity points; skipped stale points do not count. Example: with
                    // capacity 1, a stale newest point and a valid second point, only the second
                    // is taken.
                    if (tempPoints.size() - initSize < storeCapacity) {
                        tempPoints.add(locatePoint);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Prepends persisted points that are within the session cache time, newest first, until the
     * list reaches its capacity. Walking the stored list from its end and inserting each point at
     * index 0 keeps the stored order. Example: capacity 5, two points in memory and six valid
     * stored s1..s6 give s4, s5, s6, then the two in-memory points.
     */
    private synchronized void storeCachePoint(LinkedList<LocatePoint> pointList, String prefListKey, Type classType, int lastPointStoreCapacity) {
        if (pointList.size() < lastPointStoreCapacity) {
            String json = CIPSCenter.getSharedPreferences(STORAGE_CHANNEL).getString(prefListKey, null);
            if (!TextUtils.isEmpty(json)) {
                List<LocatePoint> list = GsonUtil.getGson().fromJson(json, classType);
                long elapse = UserSessionConfig.getInstance(ContextProvider.getContext()).getUserSessionCacheTime();
                if (list != null && list.size() > 0) {
                    for (int size = list.size() - 1; size >= 0; size--) {
                        LocatePoint point = list.get(size);
                        if (point == null) {
                            continue;
                        }
                        if (System.currentTimeMillis() - point.id > elapse) {
                            continue;
                        }
                        if (pointList.size() >= lastPointStoreCapacity) {
                            return;
                        }
                        pointList.add(0, point);
                    }
                }
            }
        }
    }

    /**
     * Trims from the head only when storePoint accepted the point; a rejected point leaves the
     * list untouched.
     */
    private synchronized void storeLastPoint(LinkedList<LocatePoint> storeList, LocatePoint locatePoint, int lastPointStoreCapacity) {
        boolean accept = storePoint(storeList, locatePoint);
        if (accept) {
            while (storeList.size() > lastPointStoreCapacity) {
                storeList.removeFirst();
            }
        }
    }

    private synchronized String pointsToJson(List<LocatePoint> points) {
        return GsonUtil.getGson().toJson(points);
    }

    /**
     * Adds the array under last_points only when it has entries. If anything throws, the exception
     * is reported and parameters is left unchanged.
     */
    public synchronized void addLastPointsForLocate(JSONObject parameters, boolean isNewParamConfig) {
        try {
            JSONArray lastPointArray = getLocatePoints(isNewParamConfig);
            if (lastPointArray != null && lastPointArray.length() > 0) {
                parameters.put(KEY_LAST_POINTS, lastPointArray);
            }
        } catch (Exception e) {
            LocationFingerprintControl.reportFingerprint("addLastPointsForLocate exception",e.toString());
        }
    }

    /**
     * Returns null, not an empty array, when no source yields a point.
     */
    public synchronized JSONArray getLocatePoints(boolean isNewParamConfig) {
        ArrayList<LocatePoint> tempPoints = new ArrayList<LocatePoint>();
        initCache();
        // isNewParamConfig decides which set applies throughout: V3 counts and useNewReport for
        // the new config, perception counts and perUseNewReport for the old.
        boolean isNewReport = isNewParamConfig ? useNewReport : perUseNewReport;

        if (gpsLastPointStoreCapacity > 0) {
            int gpsLastPointNum = isNewParamConfig ? gpsLastPointStoreCapacityV3 : perceptionGpsLastPointNum;
            setTempList(tempPoints, gpsPoints, gpsLastPointNum, RunningLoaderController.getInstance().isUploadSession(), isNewParamConfig, isNewReport);
        } else {
            LogUtils.d("gps last point capacity illegality");
        }

        if (gearsLastPointStoreCapacity > 0) {
            int gearsLastPointNum = isNewParamConfig ? gearsLastPointStoreCapacityV3 : perceptionGearsLastPointNum;
            // Gears points use the enforced gears session flag, instead of the upload session
            // flag, to decide whether the session age limit applies.
            setTempList(tempPoints, gearsPoints, gearsLastPointNum, UserSessionConfig.getInstance(ContextProvider.getContext()).isEnforceUploadGearsSession(), isNewParamConfig, isNewReport);
        } else {
            LogUtils.d("gears last point capacity illegality");
        }

        if (nlpLastPointStoreCapacity > 0) {
            int nlpLastPointNum = isNewParamConfig ? nlpLastPointStoreCapacityV3 : perceptionNlpLastPointNum;
            setTempList(tempPoints, nlpPoints, nlpLastPointNum, RunningLoaderController.getInstance().isUploadSession(), isNewParamConfig, isNewReport);
        } else {
            LogUtils.d("nlp last point capacity illegality");
        }

        if (tempPoints.size() <= 0) {
            LogUtils.d(TAG + "no last points");
            return null;
        }

        LogUtils.d(TAG + GsonUtil.getGson().toJson(tempPoints));

        LocatePointUtils.sortTracks(tempPoints);

        // Removes from the front of the sorted list until at most maxCapacity points remain, so
        // this cap covers all sources together rather than each source.
        if (isNewReport) {
            int maxCapacity = isNewParamConfig ? locLastPointNum : perLastPointNum;
            while (tempPoints.size() > maxCapacity) {
                if (!tempPoints.isEmpty()) {
                    tempPoints.remove(0);
                }
            }
        }

        JSONArray tracksJsonArray = new JSONArray();
        // A point whose conversion throws is reported and left out, so the array can be shorter
        // than the list.
        for (LocatePoint point : tempPoints) {
            if (point == null) {
                continue;
            }
            JSONObject jo = new JSONObject();
            try {
                LocatePointUtils.locationTransformJson(point, jo);
                tracksJsonArray.put(jo);
            } catch (Exception e) {
                LocationFingerprintControl.reportFingerprint("getLocatePoints exception",e.toString());
            }
        }
        return tracksJsonArray;
    }

    /**
     * The lock covers only the submit. The storing runs later on the pool from
     * LocateSingleThreadPool, so the point is not necessarily in a list when this returns; inside,
     * storeLastPoint and pointsToJson take this object's lock.
     */
    public synchronized void storePoint(final LocatePoint point) {
        LocateSingleThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                if (point == null) {
                    LogUtils.d(TAG + " point is null return");
                    return;
                }
                // One editor collects writes for whichever list changed. A point matching none of
                // the three types, or whose list has capacity 0, is not stored, and apply still
                // runs.
                SharedPreferences.Editor editor = CIPSCenter.getSharedPreferences(STORAGE_CHANNEL).edit();
                if (point instanceof LocatePoint.GearsPoint && gearsLastPointStoreCapacity > 0) {
                    storeLastPoint(gearsPoints, point, gearsLastPointStoreCapacity);
                    // Lists are persisted only during an upload session, matching when initCache
                    // reloads them.
                    if (RunningLoaderController.getInstance().isUploadSession()) {
                        editor.putString(GEARS_POINT_LIST, pointsToJson(gearsPoints));
                    }
                }

                if (point instanceof LocatePoint.GpsPoint && gpsLastPointStoreCapacity > 0) {
                    storeLastPoint(gpsPoints, point, gpsLastPointStoreCapacity);
                    if (RunningLoaderController.getInstance().isUploadSession()) {
                        editor.putString(GPS_POINT_LIST, pointsToJson(gpsPoints));
                    }
                }

                if (point instanceof LocatePoint.NlpPoint && nlpLastPointStoreCapacity > 0) {
                    storeLastPoint(nlpPoints, point, nlpLastPointStoreCapacity);
                    if (RunningLoaderController.getInstance().isUploadSession()) {
                        editor.putString(NLP_POINT_LIST, pointsToJson(nlpPoints));
                    }
                }
                editor.apply();
            }
        });
    }

    /**
     * The first point into an empty list is always added but returns false, so no trimming
     * follows. Later points are added only when the new point's accept check against the current
     * tail passes.
     */
    private boolean storePoint(LinkedList<LocatePoint> points, LocatePoint point) {
        if (points.size() == 0) {
            points.add(point);
            return false;
        }

        if (point.accept(points.get(points.size() - 1))) {
            points.add(point);
            LogUtils.d(TAG + "store point ok : " + point.source);
            return true;
        }
        return false;
    }

    /**
     * Returns the internal list itself, so changes made through it change what is stored and sent.
     */
    public LinkedList<LocatePoint> getGearsPoints() {
        return gearsPoints;
    }

    public LinkedList<LocatePoint> getGpsPoints() {
        return gpsPoints;
    }

    public LinkedList<LocatePoint> getNlpPoints() {
        return nlpPoints;
    }

}
