/*
 * Called by the invoker when dev support is on. For an openScheme call, it rewrites the url
 * through the dev module's hostMapping before forwarding the call to the given bridge host; any
 * other method is forwarded unchanged. The rewrite needs a key taken from the query part of the
 * app's scheme. That key is fetched by a getAppInfo call on a separate bridge host, then cached in
 * a static field and reused by later calls.
 */
package com.meituan.android.recce.common.bridge.knb;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.bridge.RecceInterfaceCallback;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.dev.RecceDevHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class RecceDevBridgeHost {

    /**
     * Stays null until a getAppInfo success yields a non-null query; while it is null, each
     * openScheme call asks for the app info again.
     */
    private static String innerUrlKey;

    public static void invokeMethod(final Activity activity, RecceKNBBridgeHost bridgeHost, RecceContext reactContext, final String method, String param, final String callbackId, final RecceInterfaceCallback callback, final boolean continueCallback){
        if("openScheme".equals(method)){
            try {
                // If param is not valid JSON, the catch below is reached and no call is forwarded.
                final JSONObject jsonObject = new JSONObject(param);
                final String url = jsonObject.optString("url");
                if(innerUrlKey == null){
                    // A separate host used only to ask for the app info; it is not stored in the
                    // invoker's map.
                    RecceKNBBridgeHost internalBridgeHost = new RecceKNBBridgeHost(activity);
                    //get innerSchemeKey
                    internalBridgeHost.invokeMethod(reactContext, "getAppInfo", "{}", "", new RecceInterfaceCallback() {
                        @Override
                        public void onSuccess(String paramString) {
                            try {
                                JSONObject re = new JSONObject(paramString);
                                String innerSchemeUrl = re.getString("scheme");
                                // Only the query part of the scheme is kept, without the leading
                                // question mark.
                                innerUrlKey = Uri.parse(innerSchemeUrl).getQuery();
                                String newUrl = (String) RecceDevHolder.getInstance().getDevModule().postMethod("hostMapping", "openPage", url, innerUrlKey);
                                // An empty or null mapping result leaves the original url in
                                // place.
                                if (!TextUtils.isEmpty(newUrl)) {
                                    jsonObject.put("url", newUrl);
                                }
                                // The original call is replayed on the caller's host only after
                                // the key has been read.
                                bridgeHost.invokeMethod(reactContext, method, jsonObject.toString(), callbackId, callback, continueCallback);
                            }catch (JSONException e){
                                // If the app info has no scheme string, the exception ends here
                                // and the original call is not forwarded.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String paramString) {
                            // On failure the call still goes through, with its url not rewritten
                            // and no key cached.
                            bridgeHost.invokeMethod(reactContext, method, jsonObject.toString(), callbackId, callback, continueCallback);
                        }

                        @Override
                        public void onFail(int paramInt, String paramString1, String paramString2) {
                            bridgeHost.invokeMethod(reactContext, method, jsonObject.toString(), callbackId, callback, continueCallback);
                        }
                    }, false);
                }else{
                    // The same mapping as above, done at once because the key is already cached.
                    String newUrl = (String) RecceDevHolder.getInstance().getDevModule().postMethod("hostMapping", "openPage", url, innerUrlKey);
                    if (!TextUtils.isEmpty(newUrl)) {
                        jsonObject.put("url", newUrl);
                    }
                    bridgeHost.invokeMethod(reactContext, method, jsonObject.toString(), callbackId, callback, continueCallback);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else{
            bridgeHost.invokeMethod(reactContext, method, param, callbackId, callback, continueCallback);
        }
    }
}
