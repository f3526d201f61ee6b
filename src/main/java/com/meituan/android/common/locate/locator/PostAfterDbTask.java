/*
 * Runs a network location request on behalf of a GearsLocator.LocatorTask. It first swaps in a new
 * request record that keeps the old record's cache DB id, then checks connectivity, collects
 * request parameters into a JSON object and confirms they carry radio or wifi signal before
 * posting through a new GearsController. Results go into task.reportData as error_code 2
 * (parameter failure), error_code 1 (no signal) or the returned location, and are then reported. A
 * returned location with valid coordinates is tagged "post_after_db" and written to the locator's
 * cache together with the new record.
 */
package com.meituan.android.common.locate.locator;

import android.os.Bundle;

import com.meituan.android.common.locate.GearsLocationState;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.platform.logs.LogGearsPoint;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONObject;

public final class PostAfterDbTask implements Runnable {
    public final GearsLocator.LocatorTask task;

    public final String requestId;

    public PostAfterDbTask(GearsLocator.LocatorTask task, String requestId) {
        this.task = task;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // The DB id is copied before the old record is replaced so it survives the swap; this same
        // reportRecord is later passed to updateCache.
        GearsLocator.RequestRecord reportRecord = GearsLocator.getRequestRecord(this.task.locator.context);
        reportRecord.setDbIdFromCache(this.task.requestRecord.getDbIdFromCache());
        this.task.requestRecord = reportRecord;
        String reqID = requestId;

        // Without a network the run only logs: nothing is written to reportData or reported, and
        // the cache is left as it was.
        if (!LocationUtils.isNetworkConnected(task.locator.context)) { // 网络没有连接上 直接返回
            LogUtils.d("network unconnected!");
            LocateLogUtil.log2Logan(" GearsLocatorV3::network is not connected", 3);
        } else {
            JSONObject dataJson = new JSONObject();
            // The tag is written before parameter gathering, so every report sent from this branch
            // carries it.
            task.reportData.put("from", "post_after_db");
            // Any Throwable from addParams, not only JSON errors, ends the run after error_code 2
            // is reported.
            try {
                task.addParams(dataJson);
            } catch (Throwable e) {
                LogUtils.log(GearsLocator.LocatorTask.class, e);
                LocationUtils.addLocErrorInfo("get parameters exception: " + e.getMessage());
                LocateLogUtil.log2Logan("recoupPost isAutoLocate but have no track points throwable e=" + e.getMessage(), 3);
                task.reportData.put("error_code", String.valueOf(2));
                LogGearsPoint.getInstance().reportWaitWifiTimes(task.reportData);
                return;
            }
            // The request is sent only when the collected parameters pass the locator's signal
            // check; otherwise error_code 1 is reported and no controller is created.
            if (!this.task.locator.checkHolderHasSignal(dataJson)) {
                LogUtils.d("error: no hasRadioInfo or hasWifiInfo,so no request");
                LocationUtils.addLocErrorInfo("no radioInfo and wifiInfo");
                LocationUtils.recordHolderHasSignal(dataJson);
                LocateLogUtil.log2Logan("recoupPost no radioInfo and wifiInfo ", 3);
                task.reportData.put("error_code", String.valueOf(1));
                LogGearsPoint.getInstance().reportWaitWifiTimes(task.reportData);
            } else {
                LocateLogUtil.log2Logan(" GearsLocatorV3::recoupPost prepare to post,request id is:" + task.requestId, 3);
                GearsLocationState.setState(GearsLocationState.State.NETWORK_POST);
                // A fresh controller is built for every run and stored on the task, replacing any
                // earlier one.
                task.controller = new GearsController(task.locator.context, task.locator.responseBody, task.locator.defaultLocation);
                GearsLocator.is2FirstRequest = true;
                MtLocation location = task.controller.requestLocation(dataJson, task.locator.timeMap, reqID);
                // A null result ends the run quietly: reportData is not reported and the cache is
                // untouched.
                if (location != null) {
                    location.setFrom("post_after_db");
                    Bundle extras = location.getExtras();
                    // getExtras may return null, so a new Bundle is created to hold the from and
                    // reqId tags.
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putString("from", "post_after_db");
                    extras.putString("reqId", reqID);
                    location.setExtras(extras);
                    task.reportData.put("location", task.locator.getLocationString(location));
                    LogGearsPoint.getInstance().reportWaitWifiTimes(task.reportData);
                    LocateLogUtil.logPoint2Logan(location, "recoupPost", "", 2);
                    // Locations failing the lat/lon check are still reported above but never reach
                    // the cache.
                    if (LocationUtils.isValidLatLon(location)) {
                        LogUtils.d("GearsLocatorV3::update after db");
                        task.locator.updateCache(location, reportRecord);
                    } else {
                        LocateLogUtil.log2Logan(" GearsLocatorV3::update after db:: location invalid ", 2);
                    }
                }
            }
        }
    }
}
