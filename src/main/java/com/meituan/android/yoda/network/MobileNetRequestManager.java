/*
 * Sets up one shared RetrofitClient and TaskExecutor on the first init call, then routes requests
 * through them. The page, form, JSON, audio and retrofit methods wrap their arguments in a
 * Runnable and enqueue it; on the executor thread the runnable reads retrofitClient and calls the
 * matching client method. performHttpRequest works differently: it runs on the caller's thread
 * over an HttpURLConnection opened on a given Network and reports to its listener. init must run
 * first, because until then executor is null and enqueue drops every task. init, enqueue and
 * ApplicationContextCallback all lock this instance.
 */
package com.meituan.android.yoda.network;

import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.network.retrofit.RetrofitClient;
import com.meituan.android.yoda.plugins.PluginManager;
import com.meituan.android.yoda.util.TaskExecutor;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class MobileNetRequestManager extends BaseNetworkManager {

    /**
     * Holder idiom: the single instance is created when InstanceHolder is first used, not when the
     * outer class loads.
     */
    public static final class InstanceHolder {
        public static MobileNetRequestManager instance = new MobileNetRequestManager();
    }

    /**
     * Static, so all managers share one executor; it stays null until the first init creates it.
     */
    public static TaskExecutor executor;
    public RetrofitClient retrofitClient;
    public AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public BaseNetworkManager init(final Context context) {
        synchronized (this) {
            // compareAndSet lets only the first caller build the client; later calls, even with
            // another Context, change nothing and return this.
            if (initialized.compareAndSet(false, true)) {
                RetrofitClient client = RetrofitClient.create();
                // Stores the application context rather than the passed Context, so the client
                // does not keep a short-lived Context alive.
                client.setContext(context.getApplicationContext());
                retrofitClient = client;
                PluginManager.getInstance().register(new ApplicationContextCallback(this, context));
                // The executor is assigned last, so enqueue, which checks it under the same lock,
                // accepts tasks only once retrofitClient is already set.
                executor = TaskExecutor.create();
            }
            Objects.toString(retrofitClient);
        }
        return this;
    }

    @Override
    public void requestPage(String pageUrl, ResponseCallback<YodaResult> listener) {
        // Like the other request methods below, this returns at once; the work runs on the
        // executor and the result arrives through the listener or callback.
        enqueue(new SendRequestRunnable(this, pageUrl, listener));
    }

    @Override
    public void sendRetrofitRequest(String url, String fileName, ResponseCallback<ResponseBody> callback) {
        enqueue(new RetrofitRequestRunnable(this, url, fileName, callback));
    }

    @Override
    public void sendFormRequest(String url, int msCount, String method, String header, String body, boolean isJson, HashMap<String, String> fields, ResponseCallback<YodaResult> listener) {
        enqueue(new FormRequestRunnable(this, url, msCount, method, header, body, isJson, fields, listener));
    }

    @Override
    public void uploadAudio(String url, int msCount, String method, String header, String body, File file, boolean isJson, HashMap fields, ResponseCallback callback) {
        enqueue(new AudioUploadRunnable(this, url, msCount, method, header, body, file, isJson, fields, callback));
    }

    @Override
    public void sendJsonRequest(String url, int msCount, String method, String header, String body, boolean isJson, HashMap<String, String> fields, ResponseCallback<YodaResult> listener) {
        enqueue(new JsonRequestRunnable(this, url, msCount, method, header, body, isJson, fields, listener));
    }

    /**
     * Makes a blocking HTTP call on the current thread through network and returns the body as one
     * string with line breaks removed, since readLine strips them. Only GET and POST read a
     * response; any other method connects and then reports an empty success. Any exception,
     * including a malformed URL, ends in onError with code 10000 and the exception's message.
     */
    @Override
    public void performHttpRequest(Network network, String pageUrl, String method, String head, String param, final ResponseCallback<String> listener, boolean isJson) {
        try {
            YodaLogger.log("h", "requestCommonRequest url = " + pageUrl + ", method = " + method + ", header=" + head + ", param = " + param);
            // An empty URL or a null network returns without calling the listener at all.
            if (TextUtils.isEmpty(pageUrl) || network == null) {
                return;
            }
            // A null or empty method becomes POST; later comparisons upper-case it, so get and Get
            // also match.
            if (TextUtils.isEmpty(method)) {
                method = "POST";
            }
            String mUrl = pageUrl;
            if ("GET".equals(method.toUpperCase()) && !TextUtils.isEmpty(param)) {
                try {
                    JSONObject jObj = new JSONObject(param);
                    Uri uri = Uri.parse(pageUrl);
                    StringBuilder locationUrlBuilder = new StringBuilder(pageUrl);
                    if (jObj.length() > 0) {
                        Iterator it = jObj.keys();
                        if (!TextUtils.isEmpty(uri.getQuery())) {
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                locationUrlBuilder.append("&").append(key).append("=").append(jObj.optString(key));
                            }
                        } else {
                            int i = 0;
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                locationUrlBuilder.append(i == 0 ? "?" : "&").append(key).append("=").append(jObj.optString(key));
                                i++;
                            }
                        }
                    }
                    mUrl = locationUrlBuilder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    YodaLogger.log("h", "requestCommonRequest parse header error, = " + e.getMessage());
                }
            }
            URL url = new URL(mUrl);
            HttpURLConnection connection = (HttpURLConnection) network.openConnection(url);
            connection.setRequestMethod(method.toUpperCase());
            connection.setInstanceFollowRedirects(true);
            connection.setUseCaches(false);
            // The default content type is set first, so a Content-Type key in head, applied below,
            // replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // head is a JSON object whose keys become request headers; if it does not parse, the
            // error is logged and the request goes out without extra headers.
            if (!TextUtils.isEmpty(head)) {
                try {
                    JSONObject jHeader = new JSONObject(head);
                    Iterator iterator = jHeader.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        YodaLogger.log("h", "key value, = " + key + " " + jHeader.optString(key));
                        connection.setRequestProperty(key, jHeader.optString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    YodaLogger.log("h", "requestCommonRequest parse header error, = " + e.getMessage());
                }
            }
            // Output is enabled only for POST with a body, and before connect, because
            // HttpURLConnection rejects setDoOutput once connected.
            if ("POST".equals(method.toUpperCase()) && !TextUtils.isEmpty(param)) {
                connection.setDoOutput(true);
            }
            connection.connect();
            YodaLogger.log("h", "network connect ");
            StringBuffer result = new StringBuffer();
            if ("POST".equals(method.toUpperCase())) {
                if (!TextUtils.isEmpty(param)) {
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    writer.write(param);
                    writer.flush();
                    writer.close();
                }
                int code = connection.getResponseCode();
                YodaLogger.log("h", "network request success " + code);
                // Any status outside 200 to 299 closes the connection and passes that status to
                // onError without reading the body; for example, 404 gives code 404.
                if (code < 200 || code >= 300) {
                    YodaLogger.log("h", "network request fail " + connection.getResponseCode());
                    com.meituan.android.yoda.retrofit.Error error = new com.meituan.android.yoda.retrofit.Error();
                    error.code = code;
                    error.message = "network request fail";
                    connection.disconnect();
                    listener.onError("", error);
                    return;
                }
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputLine = null;
                // finally closes the reader and disconnects even if reading throws; the exception
                // then reaches the outer catch.
                try {
                    while ((inputLine = reader.readLine()) != null) {
                        result.append(inputLine);
                    }
                } finally {
                    reader.close();
                    connection.disconnect();
                }
                YodaLogger.log("h", "requestCommonRequest useHttpConnection post, = " + result.toString());
            } else if ("GET".equals(method.toUpperCase())) {
                int code = connection.getResponseCode();
                YodaLogger.log("h", "network request success " + code);
                // A 302 reply is retried once as a GET to its Location header on a new connection
                // from the same network, and the new status replaces code.
                if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                    connection.disconnect();
                    String location = connection.getHeaderField("Location");
                    YodaLogger.log("h", "requestCommonRequest location url, = " + location);
                    connection = (HttpURLConnection) network.openConnection(new URL(location));
                    connection.setRequestMethod("GET");
                    code = connection.getResponseCode();
                }
                if (code < 200 || code >= 300) {
                    YodaLogger.log("h", "network request fail " + connection.getResponseCode());
                    com.meituan.android.yoda.retrofit.Error error = new com.meituan.android.yoda.retrofit.Error();
                    error.code = code;
                    error.message = "network request fail";
                    connection.disconnect();
                    listener.onError("", error);
                    return;
                }
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String inputLine = null;
                try {
                    while ((inputLine = reader.readLine()) != null) {
                        result.append(inputLine);
                    }
                } finally {
                    reader.close();
                    connection.disconnect();
                }
                YodaLogger.log("h", "requestCommonRequest useHttpConnection get, = " + result.toString());
            }
            // The GET and POST branches have already disconnected; this call covers other methods,
            // which skip reading.
            connection.disconnect();
            listener.onSuccess("", result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            com.meituan.android.yoda.retrofit.Error error = new com.meituan.android.yoda.retrofit.Error();
            error.code = 10000;
            error.message = e.getMessage();
            listener.onError("", error);
            YodaLogger.log("h", "requestCommonRequest useHttpConnection, = " + e.getMessage());
        }
    }

    /**
     * Synchronized on the manager like init, so a task is either handed to the executor or, while
     * executor is still null, dropped without its callback ever being called.
     */
    public synchronized void enqueue(Runnable runnable) {
        final TaskExecutor executor = MobileNetRequestManager.executor;
        if (executor != null) {
            executor.execute(runnable);
        }
    }
}
