/*
 * Sends the location request to the Gears URL through the StarShip client and blocks the calling
 * thread until it succeeds or runs out of retries. requestLocViaFoundationReqSync serialises and
 * encrypts the JSON body once. On each attempt it rebuilds the headers, keyed by the attempt
 * index, and the identity and region parameters, then sends them. If the last attempt throws, that
 * exception is rethrown. After a successful attempt, the elapsed time is reported to
 * ModuleTimeProvider.
 */
package com.meituan.android.common.locate.remote;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.meituan.android.common.locate.RequestHeader;
import com.meituan.android.common.locate.locator.GearsController;
import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.provider.ModuleTimeProvider;
import com.meituan.android.common.locate.provider.RegionProvider;
import com.meituan.android.common.locate.repo.request.GearsRequestHeader;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.mapfoundation.starship.StarShipCarrier;
import com.sankuai.meituan.mapfoundation.starship.Request2;
import com.sankuai.meituan.mapfoundation.starship.StarShipClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GearsDataFetcher {


    private static final String TAG = "GearsDataFetcher ";

    /**
     * index is the zero-based attempt number and only feeds the agent header. requestId stays the
     * same across all retries of one call. The sailor-net-flag header is added only when
     * RequestHeader returns a non-empty value.
     */
    public static Map<String, Object> buildGearsReqHeaders(int index, String requestId) {
        Map<String,Object> headers = new HashMap<>();
        headers.put("X-Request-Encrypt", "1");
        headers.put("Content-Encoding", "gzip");
        headers.put("X-Request-Source", ApplicationInfos.getAppAuthkey());
        headers.put("X-Request-Medium", ApplicationInfos.getUuid());
        headers.put("X-Request-Pivot", ApplicationInfos.getUserid());
        headers.put("X-Request-ID", requestId);
        headers.put("X-Request-Agent", GearsRequestHeader.buildAgent(index).toString());
        headers.put("Content-Type", "application/json");
        headers.put("X-Request-Type", "0");
        headers.put("X-Request-Platform", "1");
        headers.put("X-Request-Version", "87");
        if (!TextUtils.isEmpty(RequestHeader.getSailorNetFlag())) {
            headers.put("sailor-net-flag", RequestHeader.getSailorNetFlag());
        }
        return headers;
    }


    /**
     * userid and uuid are omitted when empty, but region, cityId and appId are always put, even if
     * RegionProvider returns null.
     */
    public static Map<String, Object> buildReqParams() {
        Map<String,Object> params = new HashMap<>();
        String userId = ApplicationInfos.getUseridNoChannel();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId);
        }
        String uuid = ApplicationInfos.getUuidWithoutChannel();
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid",uuid);
        }
        params.put("region", RegionProvider.getInstance().getRegion());
        params.put("cityId", RegionProvider.getInstance().getCityId());
        params.put("appId", RegionProvider.getInstance().getAppId());
        return params;
    }


    @WorkerThread
    public static StarShipClient.Response<String> requestLocViaFoundationReqSync(JSONObject obj, String requestId) throws Exception {
        SharedPreferences sharedPreferences = ConfigCenter.getSharePreference();
        StarShipClient client = StarShipCarrier.getClient();
        String holder = obj.toString();
        LogUtils.d("GearsDataFetcher foundation V3 holder string: " + holder);
        // The body is encrypted once outside the loop, so every retry sends identical bytes.
        byte[] bytes = LocationUtils.encryptRequestStr(holder);
        long ts = System.currentTimeMillis();
        int retryMax = 3;
        if (sharedPreferences  != null) {
            // The stored "data_req_retry_time" overrides the default of 3 only when the preference
            // store is available.
            retryMax = sharedPreferences.getInt("data_req_retry_time", 3);
        }

        // 首次请求加最多 retryMax 次重试，最后一次失败时抛出异常
        StarShipClient.Response<String> response = null;
        // With retryMax 3, i runs 0 through 3, so there are at most four sends. A negative stored
        // value skips the loop entirely, and null is returned without any request being made.
        for (int i = 0; i <= retryMax; i++) {
            LogUtils.d("GearsDataFetcher retryNum:" + i + " maxRetry:" + retryMax);
            try {
                response = client.send(GearsController.getURLString(),
                        buildGearsReqHeaders(i, requestId),
                        buildReqParams(),
                        Request2.Payload.of(bytes));
                break;
            } catch (Exception e) {
                LogUtils.d("GearsDataFetcher requestLocWithFoundationReq exception:" + e.toString());
                if (i == retryMax) {
                    throw e;
                }
            }
        }
        // The cost is measured from before the first attempt, so it includes any failed attempts.
        // It is not reported when the final attempt throws.
        long cost = System.currentTimeMillis() - ts;
        LogUtils.d("GearsDataFetcher requestLocWithFoundationReq cost:" + cost);
        ModuleTimeProvider.getInstance().notifyResult("type_network_time", cost);
        return response;
    }
}
