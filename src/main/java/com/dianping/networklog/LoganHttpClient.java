/*
 * Sends HTTP POST requests to the log upload host. doPostRequest and uploadFile share one flow.
 * Each builds the URL with buildUrl, opens a connection wrapped by ConnectionWrapper and adds the
 * given headers. It then streams the request body out in 1 KB chunks and reads the whole response
 * into a string. Every outcome is recorded through LoganCenter's import log, and every stream is
 * closed afterwards, including the caller's input. One shared instance is reached through
 * getInstance.
 */
package com.dianping.networklog;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.util.LoganDebug;
import com.dianping.networklog.util.OfflineResourceCallback;
import com.meituan.metrics.traffic.hurl.ConnectionWrapper;
import com.sankuai.common.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class LoganHttpClient {

    private static final int MAX_BUFFER_SIZE = 1024;

    /**
     * Not used by the request methods; doPostRequest and uploadFile allocate their own.
     */
    public final byte[] buffer = new byte[MAX_BUFFER_SIZE];
    public final ConnectionFactory lock = new ConnectionFactory();

    /**
     * Returns null for an empty path, the response body on success and "" on any failure. A null
     * headers map, or an HTTP error status (getInputStream throws for 4xx and 5xx), lands in the
     * catch and yields "".
     */
    public final String doPostRequest(String path, InputStream body, Map<String, String> headers) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Each call uses its own local buffer, so concurrent requests don't share one.
        byte[] buffer = new byte[MAX_BUFFER_SIZE];
        String result = "";
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;

        try {
            URL url = new URL(buildUrl(path));
            connection = (HttpURLConnection) ConnectionWrapper.wrap(url.openConnection());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            // Connect and read timeouts are 30 seconds each; a timeout surfaces as an exception
            // and gives "".
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            // With a null body no output stream is opened, and only the response is read.
            if (body != null) {
                connection.setDoOutput(true);
                os = connection.getOutputStream();
                int length;
                while ((length = body.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            is = connection.getInputStream();
            int length;
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            baos.flush();
            // The bytes are decoded with the platform default charset.
            result = baos.toString();
            LoganDebug.debugLog("LoganHttpClient");
            LoganCenter.getInstance().writeImportLog("LoganHttpClient doPostRequest: path - " + path + "; response - " + result);
        } catch (Exception e) {
            LoganDebug.debugLog("LoganHttpClient");
            LoganCenter.getInstance().writeImportLog("LoganHttpClient doPostRequest: path - " + path + "; error - " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            // The caller's stream is closed here even on failure, so it cannot be reused after the
            // call.
            IoUtils.closeQuietly(body);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Follows the doPostRequest flow against the fixed path /logger/upload2.file and always sends
     * a body. A null stream throws inside the try and returns "". The log lines still carry the
     * doPostRequest label.
     */
    public final String uploadFile(InputStream zipInputStream, Map<String, String> headers) {
        final String path = "/logger/upload2.file";
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] buffer = new byte[MAX_BUFFER_SIZE];
        String result = "";
        HttpURLConnection connection = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            URL url = new URL(buildUrl(path));
            connection = (HttpURLConnection) ConnectionWrapper.wrap(url.openConnection());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.setReadTimeout(30000);
            connection.setConnectTimeout(30000);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            os = connection.getOutputStream();

            int length;
            while ((length = zipInputStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            is = connection.getInputStream();
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            baos.flush();
            result = baos.toString();
            LoganDebug.debugLog("LoganHttpClient");
            LoganCenter.getInstance().writeImportLog("LoganHttpClient doPostRequest: path - " + path + "; response - " + result);
        } catch (Exception e) {
            LoganDebug.debugLog("LoganHttpClient");
            LoganCenter.getInstance().writeImportLog("LoganHttpClient doPostRequest: path - " + path + "; error - " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(zipInputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    public static final String UPLOAD_URL_PROPERTY = "logan.upload.url";

    public static LoganHttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @VisibleForTesting
    public final String buildUrl(String path) {
        // The upload server can't be had here: a base URL in this setting (e.g. the collector
        // stand-in on this machine) takes its place.
        String base = System.getProperty(UPLOAD_URL_PROPERTY);
        if (!TextUtils.isEmpty(base)) {
            return base + path;
        }
        String hostname;
        if (Logan.beta) {
            hostname = OfflineResourceCallback.getRegionName();
            if (TextUtils.isEmpty(hostname)) {
                hostname = "upload-beta.example";
            }
        } else {
            hostname = OfflineResourceCallback.getRegionId();
            if (TextUtils.isEmpty(hostname)) {
                hostname = "upload.example";
            }
        }
        return "https://" + hostname + path;
    }

    @VisibleForTesting
    public static final class ConnectionFactory {
    }

    /**
     * Holder class: the JVM builds INSTANCE lazily on the first getInstance call, thread-safely
     * and without locks.
     */
    public static final class SingletonHolder {
        public static final LoganHttpClient INSTANCE = new LoganHttpClient();
    }
}
