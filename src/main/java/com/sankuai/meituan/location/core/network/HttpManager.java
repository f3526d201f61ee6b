/*
 * Wraps the shared StarShip client so callers can issue GET and POST requests and get one string
 * back through a two-method callback. Both methods hand the request off with a listener. On a
 * response, the headers and body are merged into one JSON object, passed through
 * LocationUtils.getUTF8Str, and given to onSuccess. On failure, only the exception's message
 * reaches onFailure.
 */
package com.sankuai.meituan.location.core.network;

import android.util.Log;

import com.sankuai.meituan.location.core.logs.LocateLog;
import com.sankuai.meituan.location.core.utils.LocationUtils;
import com.sankuai.meituan.mapfoundation.starship.Request2;
import com.sankuai.meituan.mapfoundation.starship.StarShip;
import com.sankuai.meituan.mapfoundation.starship.StarShipCarrier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpManager {

    private StarShip starShip;

    public HttpManager() {
        LocateLog.log(Log.INFO, "创建 Java HttpManager");
        // Each instance fetches the client from StarShipCarrier once, at construction, and every
        // later request goes through this reference.
        starShip = StarShipCarrier.getStarShip();
    }

    public void get(String s, Map<String, Object> stringObjectMap,
                    Map<String, Object> header, final Callback callback) {
        starShip.get(s, stringObjectMap, header, new StarShip.ResponseListener<String>() {
            @Override
            public void onFailure(Exception e) {
                // A null callback makes the request fire-and-forget, so results and errors are
                // discarded.
                if (callback != null) {
                    // getLocalizedMessage can return null for an exception created without a
                    // message, so onFailure may receive null.
                    callback.onFailure(e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(int code, Map<String, Object> stringObjectMap, String body) {
                if (callback != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    if (stringObjectMap != null) {
                        map.putAll(stringObjectMap);
                    }
                    // The body is written after the headers, so a header also named response is
                    // overwritten. For example, headers {response: x, type: y} with body b yield
                    // {response: b, type: y}.
                    map.put("response", body);
                    JSONObject jsObj = new JSONObject(map);
                    callback.onSuccess(LocationUtils.getUTF8Str(jsObj.toString()));
                }
            }
        });
    }


    public void post(String url, Map<String, Object> stringObjectMap,
                     Map<String, Object> header, byte[] body, final Callback callback) {
        // Same flow as get, except the raw byte body is wrapped via Request2.Body.create. The
        // response handling below matches get's.
        starShip.post(url, stringObjectMap, header, Request2.Body.create(body),
                new StarShip.ResponseListener<String>() {
                    @Override
                    public void onFailure(Exception e) {
                        if (callback != null) {
                            callback.onFailure(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onResponse(int code, Map<String, Object> stringObjectMap,
                                           String body) {
                        if (callback != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            if (stringObjectMap != null) {
                                map.putAll(stringObjectMap);
                            }
                            map.put("response", body);
                            JSONObject jsObj = new JSONObject(map);
                            callback.onSuccess(LocationUtils.getUTF8Str(jsObj.toString()));
                        }
                    }
                });
    }
    public interface Callback {

        void onSuccess(String value);

        void onFailure(String msg);
    }
}
