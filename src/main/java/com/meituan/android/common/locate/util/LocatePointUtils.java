/*
 * Static helpers for location points: one copies a point's fields into a caller-supplied
 * JSONObject, adding height only for gps points when the shared LogPointConfig enables it; one
 * tests whether two points differ in position; one orders a track list by id.
 */
package com.meituan.android.common.locate.util;

import android.text.TextUtils;

import com.meituan.android.common.locate.model.LocatePoint;
import com.meituan.android.common.locate.reporter.LogPointConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class LocatePointUtils {
    public static void locationTransformJson(LocatePoint locatePoint,JSONObject jsonObject) throws Exception {

        jsonObject.put("id", locatePoint.id);
        jsonObject.put("latitude", locatePoint.latitude);
        jsonObject.put("longitude", locatePoint.longitude);
        jsonObject.put("accuracy", locatePoint.accuracy);
        boolean reportAltitude = LogPointConfig.getInstance().reportAltitude;
        if (reportAltitude && "gps".equals(locatePoint.source)) {

            jsonObject.put("height", locatePoint.altitude);
        }

        jsonObject.put("type", locatePoint.type);
        jsonObject.put("source", locatePoint.source);
        jsonObject.put("session", locatePoint.session);
        jsonObject.put("speed", locatePoint.speed);
        jsonObject.put("fdId", locatePoint.fdId);


        // poi is left out when it is null or empty.
        if (!TextUtils.isEmpty(locatePoint.poi)) {
            jsonObject.put("poi", locatePoint.poi);
        }
    }

    public static boolean pointEnable(LocatePoint currentPoint, LocatePoint lastPoint) {
        if (lastPoint == null || currentPoint == null) {
            return false;
        }
        // A null on either side gives false; otherwise any exact change in latitude or longitude
        // counts as movement.
        return currentPoint.latitude != lastPoint.latitude || currentPoint.longitude != lastPoint.longitude;
    }

    public static void sortTracks(ArrayList<LocatePoint> tracks) {
        Collections.sort(tracks, new Comparator() {
            @Override
            public final int compare(Object o1, Object o2) {
                LocatePoint lastPoint = (LocatePoint) o1;
                LocatePoint currentPoint = (LocatePoint) o2;
                // This sorts by ascending id in place. Using > and < instead of subtraction avoids
                // overflow, and equal ids keep their order because Collections.sort is stable.
                return lastPoint.id > currentPoint.id ? 1 : lastPoint.id < currentPoint.id ? -1 : 0;
            }
        });
    }

}
