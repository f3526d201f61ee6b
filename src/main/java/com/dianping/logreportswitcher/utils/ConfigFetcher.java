/*
 * Runs one config download on its own thread: it builds a GET request for the app id and version
 * code, adds the headers from AppInfoHelper, reads the body and passes it through
 * VersionUtils.gunzip. A non-empty result from a 2xx response is parsed as JSON and saved through
 * ReportSwitchConfig, then ConfigSyncManager notifies and clears its listeners; each failure
 * branch notifies with null instead. At the end it clears ConfigSyncManager.running, which
 * fetchConfig set before starting the thread.
 */
package com.dianping.logreportswitcher.utils;

import android.text.TextUtils;

import com.dianping.logreportswitcher.ConfigListener;
import com.dianping.logreportswitcher.ReportSwitchConfig;
import com.dianping.monitor.MonitorConfig;
import com.meituan.metrics.traffic.hurl.ConnectionWrapper;
import com.meituan.msi.lib.map.utils.report.ReceiverUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ConfigFetcher implements Runnable {
    public final ConfigListener listener = null;
    public final MonitorConfig reportConfig;

    public ConfigFetcher(MonitorConfig config) {
        this.reportConfig = config;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        HttpURLConnection httpUrlConnection = null;

        if (listener != null) {
            ConfigSyncManager.listeners.put(this.listener.toString(), new WeakReference<>(this.listener));
        }

        // useTestServer picks the staging host over the production one.
        String urlTemp = ConfigSyncManager.useTestServer ? "https://config-staging.example/broker-service/api/config?op=all&v=3&" : "https://config.example/broker-service/api/config?op=all&v=3&";

        final MonitorConfig reportConfig = this.reportConfig;

        // The query adds appId, the version code of the app context and compress=false to the base
        // URL.
        String url = urlTemp + "appId=" + reportConfig.getAppId() + "&appVersion=" + VersionUtils.getVersionCode(ReportSwitchConfig.getInstance().getContext()) + "&compress=false";

        try {
            // 开始构建http请求
            URL httpUrl = new URL(url);
            // The connection returned by ConnectionWrapper.wrap is used from here on and cast back
            // to HttpURLConnection.
            httpUrlConnection = (HttpURLConnection)ConnectionWrapper.wrap(httpUrl.openConnection());
            HashMap<String, String> headerMap = AppInfoHelper.buildReportInfo(ReportSwitchConfig.getInstance().getContext(), reportConfig);
            Set<Map.Entry<String, String>> headersSet = headerMap.entrySet();
            headersSet.toString();
            ReceiverUtils.debug();
            // Each map entry becomes a request header; null entries are skipped.
            for (Map.Entry<String, String> header: headersSet) {
                if (header != null) {
                    String key = header.getKey();
                    String value = header.getValue();
                    httpUrlConnection.setRequestProperty(key, value);
                }
            }

            // Reads may stall up to 15 seconds and connecting up to 20 before an exception ends
            // the fetch.
            httpUrlConnection.setReadTimeout(15 * 1000);
            httpUrlConnection.setConnectTimeout(20 * 1000);
            httpUrlConnection.setRequestMethod("GET");
            // getInputStream sends the request and throws on an error status, which leads to the
            // catch branch below.
            inputStream = httpUrlConnection.getInputStream();
            int responseCode = httpUrlConnection.getResponseCode();
            // Marks the fetch finished once a response has arrived, before the body is read or
            // parsed.
            ReportSwitchConfig.getInstance().onFetchFinished();
            // Integer division keeps the hundreds digit, so 200 through 299 all count as success:
            // 204 / 100 is 2.
            if (responseCode / 100 == 2) {
                // success
                ByteArrayOutputStream zipData = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies the body in 1 KB chunks until read returns -1.
                while ((len = inputStream.read(buffer)) >= 0) {
                    zipData.write(buffer, 0, len);
                }

                // 解压缩数据
                byte[] configBytes = zipData.toByteArray();
                // An empty body, or one that unpacks to nothing, skips saving and notifies with
                // null.
                if (!VersionUtils.isEmpty(configBytes)) {
                    byte[] decompressedConfigBytes = VersionUtils.gunzip(configBytes);
                    ReceiverUtils.trace();
                    if (!VersionUtils.isEmpty(decompressedConfigBytes)) {
                        String configData = new String(decompressedConfigBytes);
                        int code = httpUrlConnection.getResponseCode();
                        ReceiverUtils.debug();
                        if (code / 100 == 2) {
                            ReceiverUtils.debug();
                            if (!TextUtils.isEmpty(configData)) {
                                // Parsing comes before saving, so text that is not valid JSON
                                // throws into the catch branch and is never stored.
                                JSONObject respJsonObj = new JSONObject(configData);
                                // save content
                                ReportSwitchConfig.getInstance().saveConfig(configData);
                                // If "hertz" is absent, optJSONArray returns null and listeners
                                // are notified with null after the config has been saved.
                                String hertzConfig = respJsonObj.optJSONArray("hertz") != null ? respJsonObj.optJSONArray("hertz").toString() : null;
                                // report config changed msg
                                ConfigSyncManager.notifyAndClearListeners(hertzConfig);
                            } else {
                                ConfigSyncManager.notifyAndClearListeners(null);
                            }
                        } else {
                            ReceiverUtils.debug();
                            ConfigSyncManager.notifyAndClearListeners(null);
                        }
                    } else {
                        ConfigSyncManager.notifyAndClearListeners(null);
                    }
                } else {
                    ConfigSyncManager.notifyAndClearListeners(null);
                }
            } else {
                ConfigSyncManager.notifyAndClearListeners(null);
            }
        }catch (Exception exp) {
            ReportSwitchConfig.getInstance().onFetchFinished();
            ConfigSyncManager.notifyAndClearListeners(null);
            ReceiverUtils.logException(exp);
        } catch (Error error) {
            ReportSwitchConfig.getInstance().onFetchFinished();
            ConfigSyncManager.notifyAndClearListeners(null);
            ReceiverUtils.logError(error);
        } finally {
            // Stream and connection are released in finally; IOException on close and
            // AssertionError on disconnect are only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
            if (httpUrlConnection != null) {
                try {
                    httpUrlConnection.disconnect();
                } catch (AssertionError error) {
                    error.printStackTrace();
                }
            }
        }

        // Clearing the flag lets ConfigSyncManager.fetchConfig start the next fetch.
        ConfigSyncManager.running.set(false);
    }
}
