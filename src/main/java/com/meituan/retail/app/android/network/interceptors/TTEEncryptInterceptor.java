/*
 * Gathers request values named in the TTE config into one JSON object, encrypts it, and sends the
 * result as a Base64 "mc-token" header. The intercept method runs only when the config's encrypt
 * switch is on; with encryptSwitch 2 it also requires the path to be on the config's API list.
 * Values are collected from headers, then the JSON body, then the query, into a shared JSONObject,
 * so a later source overwrites an earlier one with the same key. After encryption, when the config
 * enables it, removePrivateData strips those names from headers, body and query. The body is
 * rebuilt only if its text changed.
 */
package com.meituan.retail.app.android.network.interceptors;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.retail.android.tte.TTEConfig;
import com.meituan.retail.android.tte.TTEConfigManager;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.TteCipherUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTE加密逻辑：将配置中的参数加密后放入请求头
 */
public final class TTEEncryptInterceptor implements Interceptor2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        if (PatchProxy.isSupport(new Object[] { chain }, this, changeQuickRedirect,
                7757383)) {
            return (RawResponse) PatchProxy.accessDispatch(new Object[] { chain }, this,
                    changeQuickRedirect, 7757383);
        }
        Request request = chain.request();
        // The config is read once per request, so all steps below use the same settings.
        TTEConfig currentConfig = TTEConfigManager.getInstance().getConfig();
        Logger2.logInfo("retail_tte", "TTEInterceptor intercept begin. Config is:" + currentConfig.toString());
        if (!currentConfig.isEncryptSwitchOn()) {
            Logger2.logInfo("retail_tte", "currentConfig switch is not open");
            return chain.proceed(request);
        }

        // encryptSwitch 为 2 时，只加密列表中的API路径
        Uri uri = Uri.parse(request.url());
        // Any other switch value that passes isEncryptSwitchOn encrypts every path.
        if (currentConfig.encryptSwitch == 2
                && !currentConfig.isEncryptApi(uri.getPath())) {
            // 不在加密列表中的情况.
            Logger2.logInfo("retail_tte", "uri is:" + uri.toString() + " is not in whitelist");
            return chain.proceed(request);
        }

        // parse from header
        JSONObject encryptJSON = new JSONObject();
        // Header values go in first, so body or query values with the same name replace them.
        parseFromHeader(request, currentConfig, encryptJSON);
        Logger2.logInfo("retail_tte", "after build json from header.");

        // parse from body
        String postBodyString = null;
        // Captured from the original body so a rebuilt body keeps the same content type.
        String contentType = null;
        RequestBody body = request.body();
        if (body != null) {
            Logger2.logInfo("retail_tte", "body is not null, is need to check body");
            contentType = body.contentType();
            // Returns the raw body text even when it is not JSON, so it can later be compared and
            // resent.
            postBodyString = parseFromBody(body, currentConfig, encryptJSON);
            Logger2.logInfo("retail_tte", "after build json from body.");
        }
        // Kept unchanged so the rebuild step can tell whether removePrivateData altered the body.
        String sourceBodyString = postBodyString;

        // parse from query
        parseFromQuery(request, currentConfig, encryptJSON);
        Logger2.logInfo("retail_tte", "after build json from query.");

        // encrypt json
        String encryptString = encryptJSON(encryptJSON);
        Logger2.logInfo("retail_tte", "before encrypt json.");
        // The listener receives the encrypt result code and cost and may report them, depending on
        // the config's monitorStatus.
        byte[] encryptData = TteCipherUtils.encrypt(encryptString,
            new TTEEncryptListener(currentConfig));
        Logger2.logInfo("retail_tte", "after encrypt data[] is:" + TteCipherUtils.byteToString(encryptData));

        // rebuild request
        Request.Builder builder = request.newBuilder();
        // When the encryption yields no bytes, no token is added and nothing is removed, so the
        // request keeps its original values.
        if (encryptData.length > 0) {
            // Removal happens only after a token was produced, so the values are never stripped
            // without their encrypted copy being sent.
            if (currentConfig.isEncryptEnabled()) {
                Logger2.logInfo("retail_tte", "isNeedRemoveSourceParam true.");
                postBodyString = removePrivateData(builder, postBodyString, currentConfig);
                Logger2.logInfo("retail_tte", "after removePrivateData postBodyString is:" + postBodyString);
            }
            // add token header
            String base64Str = Base64.encodeToString(encryptData, Base64.NO_WRAP);
            Logger2.logInfo("retail_tte", "base64 string is:" + base64Str);
            // NO_WRAP keeps the Base64 text on one line, as a header value requires.
            builder.addHeader("mc-token", base64Str);
        }

        // rebuild body.
        if (!TextUtils.isEmpty(postBodyString) && !TextUtils.equals(postBodyString, sourceBodyString)) {
            // An unchanged or empty body keeps the original RequestBody, so non-JSON bodies and
            // bodies with no listed fields are not re-encoded.
            Logger2.logInfo("retail_tte", "postBodyString is not null. rebuild body");
            RequestBody rebuild = RequestBodies
                    .createFromBytes(postBodyString.getBytes(), contentType);
            builder.body(rebuild).build();
        }
        // Builds from the builder after all edits, so the header, URL and body changes made above
        // are applied together.
        request = builder.build();
        return chain.proceed(request);
    }

    /**
     * Serializes the body into memory and decodes it as UTF-8; on an IOException it logs and
     * returns "", which parseFromBody treats as empty.
     */
    private String bodyToString(RequestBody body) {
        if (PatchProxy.isSupport(new Object[] { body }, this, changeQuickRedirect,
                5527255)) {
            return (String) PatchProxy.accessDispatch(new Object[] { body }, this,
                    changeQuickRedirect, 5527255);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.writeTo(out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger2.logErrorWithCause("retail_tte", "bodyToString error. ", e);
            return "";
        }
    }

    /**
     * Maps an empty object to null rather than "{}" so that the no-data case can be detected.
     */
    private String encryptJSON(JSONObject data) {
        if (PatchProxy.isSupport(new Object[] { data }, this, changeQuickRedirect,
                7272190)) {
            return (String) PatchProxy.accessDispatch(new Object[] { data }, this,
                    changeQuickRedirect, 7272190);
        }
        return (data.length() <= 0) ? null : data.toString();
    }

    /**
     * Adds each query parameter whose name the config lists; for a repeated name,
     * Uri.getQueryParameter returns only the first value.
     */
    private void parseFromQuery(Request request, TTEConfig config, JSONObject parseJSON) {
        if (PatchProxy.isSupport(
                new Object[] { request, config, parseJSON }, this,
                changeQuickRedirect, 6493631)) {
            PatchProxy.accessDispatch(new Object[] { request, config, parseJSON }, this,
                    changeQuickRedirect, 6493631);
            return;
        }
        String url = request.url();
        Uri uri = Uri.parse(url);
        Set<String> querySet = uri.getQueryParameterNames();
        for (String key : querySet) {
            if (!config.isEncryptParam(key)) {
                continue;
            }
            String value = uri.getQueryParameter(key);
            try {
                parseJSON.put(key, value);
            } catch (JSONException ex) {
                Logger2.logErrorWithCause("retail_tte", "Add query to json error. query's key: " + key + " value: " + value, ex);
            }
        }
    }

    /**
     * Only a top-level JSON object body is searched; form-encoded or array bodies fail to parse,
     * are logged, and add nothing.
     */
    private String parseFromBody(RequestBody body, TTEConfig config, JSONObject parseJSON) {
        if (PatchProxy.isSupport(
                new Object[] { body, config, parseJSON }, this,
                changeQuickRedirect, 12493727)) {
            return (String) PatchProxy.accessDispatch(new Object[] { body, config, parseJSON }, this,
                    changeQuickRedirect, 12493727);
        }
        String postBodyString = bodyToString(body);
        Logger2.logInfo("retail_tte", "parseFromBody.");
        // "" is returned here instead of null, which the rebuild check in intercept treats the
        // same as no body.
        if (TextUtils.isEmpty(postBodyString)) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(postBodyString);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!config.isEncryptParam(key)) {
                    continue;
                }
                String value = null;
                try {
                    // getString turns non-string values into text, so {"id":5} stores "5" and a
                    // nested object stores its JSON text.
                    value = json.getString(key);
                    parseJSON.put(key, value);
                } catch (JSONException ex) {
                    Logger2.logErrorWithCause("retail_tte", "Add body to json error. body's key: " + key + " value: " + value, ex);
                }
            }
        } catch (JSONException e) {
            // A body that is not JSON is logged with its full text and returned unchanged.
            Logger2.logErrorWithCause("retail_tte", "Add body to json error. postBodyString's value: " + postBodyString, e);
        }
        return postBodyString;
    }

    /**
     * Copies headers whose names the config lists; if a name appears more than once, the last
     * value overwrites the earlier ones in the JSON.
     */
    private void parseFromHeader(Request request, TTEConfig config, JSONObject parseJSON) {
        if (PatchProxy.isSupport(
                new Object[] { request, config, parseJSON }, this,
                changeQuickRedirect, 12045982)) {
            PatchProxy.accessDispatch(new Object[] { request, config, parseJSON }, this,
                    changeQuickRedirect, 12045982);
            return;
        }
        List<Header> headers = request.headers();
        for (Header header : headers) {
            if (!config.isEncryptParam(header.getName())) {
                continue;
            }
            try {
                parseJSON.put(header.getName(), header.getValue());
            } catch (JSONException e) {
                Logger2.logErrorWithCause("retail_tte",
                        "Add header to json error. header's key: " + header.getName() + " value: " + header.getValue()
                        , e);
            }
        }
    }

    /**
     * Removes every name in config.encryptParamList from the builder's headers, from the top-level
     * body JSON and from the query. It returns the possibly rewritten body text.
     */
    private String removePrivateData(Request.Builder builder, String postBodyString, TTEConfig config) {
        if (PatchProxy.isSupport(
                new Object[] { builder, postBodyString, config }, this,
                changeQuickRedirect, 5828755)) {
            return (String) PatchProxy.accessDispatch(new Object[] { builder, postBodyString, config }, this,
                    changeQuickRedirect, 5828755);
        }
        try {
            JSONObject bodyJson = null;
            if (!TextUtils.isEmpty(postBodyString)) {
                bodyJson = new JSONObject(postBodyString);
            }
            // Reads the URL from the builder's current state, so the edits below build on it.
            String url = builder.build().url();
            Uri uri = Uri.parse(url);
            Uri.Builder queryBuilder = uri.buildUpon();
            // getQueryParameterNames yields unique names; copying them lets listed names be
            // removed while the order of the rest is kept.
            ArrayList<String> queryNameSet = new ArrayList<>(uri.getQueryParameterNames());

            // clean source param
            for (String needRemoveParam : config.encryptParamList) {
                // removeHeader runs for every listed name, whether or not the request has that
                // header.
                builder.removeHeader(needRemoveParam);
                if(bodyJson != null) {
                    bodyJson.remove(needRemoveParam);
                }
                queryNameSet.remove(needRemoveParam);
            }
            // Re-serializing changes the body text even when nothing was removed if the original
            // formatting differed, which then triggers the body rebuild in intercept.
            if(bodyJson != null) {
                postBodyString = bodyJson.toString();
            }

            // clean query
            queryBuilder.clearQuery();
            // Each kept name is re-added with its first value only, so repeated parameters
            // collapse to one.
            for (String key : queryNameSet) {
                String value = uri.getQueryParameter(key);
                queryBuilder.appendQueryParameter(key, value);
            }
            builder.url(queryBuilder.toString());
        } catch (JSONException e) {
            // The only source of JSONException is parsing a non-JSON body, which happens before
            // any removal; in that case headers and query are left as they were and the original
            // body text is returned.
            e.printStackTrace();
        }
        return postBodyString;
    }
}
