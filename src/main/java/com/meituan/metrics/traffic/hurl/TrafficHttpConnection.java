/*
 * Wraps one HttpURLConnection and builds a single traffic record for it. The constructor creates a
 * recorder for the URL and a TrafficDetail holding source, context info and current page. Three
 * one-way flags order the lifecycle: connectionPrepared lets recordRequest run once before the
 * connection opens, responseRecorded lets recordResponse run once after status and headers exist,
 * and reported lets reportTraffic pass the request to RequestDelegate once. Accessors that read
 * the response call prepareResponse first. Failures while connecting or opening streams report
 * traffic and pass the error to the recorder before being rethrown.
 */
package com.meituan.metrics.traffic.hurl;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.ContextUtils;
import com.meituan.metrics.traffic.TrafficDispatcher;
import com.meituan.metrics.traffic.TrafficInterceptor;
import com.meituan.metrics.traffic.TrafficRecord;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TrafficHttpConnection {

    public final HttpURLConnection connection;
    public final TrafficInterceptor.Recorder trafficRecorder;
    /**
     * Identifies this request to RequestDelegate for risk info, request events and request tags.
     */
    public NetRequest2 requestInfo;
    /**
     * Set to true once recordResponse has started and never reset.
     */
    public boolean responseRecorded;
    /**
     * Set once recordRequest has run, even if recording threw; getResponseCode also uses it to
     * tell whether the request has been started.
     */
    public boolean connectionPrepared;
    public TrafficRecord.TrafficDetail trafficRecord;

    public boolean reported;
    /**
     * Kept so disconnect can close the wrapped streams handed out to callers.
     */
    public InputStream inputStream;
    public OutputStream outputStream;

    public TrafficHttpConnection(HttpURLConnection connection) {
        this.connection = connection;
        trafficRecorder = (TrafficInterceptor.Recorder) TrafficInterceptor.newRecorder(connection.getURL().toString(),
                TrafficDispatcher.getInstance());
        trafficRecord = new TrafficRecord.TrafficDetail();
        trafficRecord.source = "httpURLConnection";
        Context context = AppContextHolder.INSTANCE.getContext();
        if (context != null) {
            trafficRecord.contextInfo = ContextUtils.getContextInfo(context);
        }
        trafficRecord.currentPage = PageTraceHelper.getInstance().getCurrentPage();
        trafficRecorder.bindRecord(trafficRecord);
        if (connection.getURL() != null) {
            // A fresh random id per connection, so two requests to the same URL stay distinct.
            String senderLocalId = UUID.randomUUID().toString();
            requestInfo = new NetRequest2(connection.getURL().toString(), senderLocalId);
        }
    }

    public void connect() throws IOException {
        // Request headers are read before connecting because getRequestProperties refuses once the
        // connection is connected.
        recordRequest();
        try {
            connection.connect();
        } catch (IOException e) {
            // A failed connect still reports the request and records the error before the
            // exception reaches the caller.
            reportTraffic(connection);
            trafficRecorder.error(e);
            throw e;
        }
    }

    public void disconnect() {
        // Each close failure is ignored so the connection is still disconnected and the traffic
        // reported.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception ignored) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        connection.disconnect();
        // Does nothing if the response path already reported.
        reportTraffic(connection);
        trafficRecorder.onDisconnect();
    }

    public Object getContent() throws IOException {
        prepareResponse();
        return connection.getContent();
    }

    public Object getContentWithTypes(Class[] types) throws IOException {
        prepareResponse();
        return connection.getContent(types);
    }

    public int getContentLength() {
        prepareResponse();
        return connection.getContentLength();
    }

    @RequiresApi(Build.VERSION_CODES.N)
    public long getContentLengthLong() {
        prepareResponse();
        return connection.getContentLengthLong();
    }

    public String getContentType() {
        prepareResponse();
        return connection.getContentType();
    }

    public String getHeaderField(int n) {
        prepareResponse();
        return connection.getHeaderField(n);
    }

    public String getHeaderFieldByName(String name) {
        prepareResponse();
        return connection.getHeaderField(name);
    }

    public long getHeaderFieldDate(String field, long defaultValue) {
        prepareResponse();
        return connection.getHeaderFieldDate(field, defaultValue);
    }

    public int getHeaderFieldInt(String field, int defaultValue) {
        prepareResponse();
        return connection.getHeaderFieldInt(field, defaultValue);
    }

    public String getHeaderFieldKey(int posn) {
        prepareResponse();
        return connection.getHeaderFieldKey(posn);
    }

    @RequiresApi(Build.VERSION_CODES.N)
    public long getHeaderFieldLong(String name, long Default) {
        prepareResponse();
        return connection.getHeaderFieldLong(name, Default);
    }

    public Map<String, List<String>> getHeaderFields() {
        prepareResponse();
        return connection.getHeaderFields();
    }

    public InputStream openInputStream() throws IOException {
        recordRequest();
        try {
            // recordResponse runs only after the stream is obtained, so status and headers exist;
            // if getInputStream throws, the catch reports and records the error instead.
            InputStream responseStream = connection.getInputStream();
            recordResponse();
            inputStream = trafficRecorder.wrapInputStream(responseStream);
            return inputStream;
        } catch (IOException e) {
            reportTraffic(connection);
            trafficRecorder.error(e);
            throw e;
        }
    }

    public boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    public long getLastModified() {
        return connection.getLastModified();
    }

    public OutputStream openOutputStream() throws IOException {
        // Recorded first because getOutputStream connects implicitly, after which request headers
        // can no longer be read.
        recordRequest();
        try {
            outputStream = trafficRecorder.wrapOutputStream(connection.getOutputStream());
            return outputStream;
        } catch (IOException e) {
            reportTraffic(connection);
            trafficRecorder.error(e);
            throw e;
        }
    }

    public Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    public int getReadTimeout() {
        return connection.getReadTimeout();
    }

    public String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    public URL getURL() {
        return connection.getURL();
    }

    public boolean getUseCaches() {
        return connection.getUseCaches();
    }

    public void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    public void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }

    public void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    public void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    public void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    public void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public void setFixedLengthStreamingModeLong(long contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    public void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    public void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    public void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    public void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    public void setUseCaches(boolean usecaches) {
        connection.setUseCaches(usecaches);
    }

    public void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    /**
     * Mirrors HttpURLConnection, which sends a GET with a body as POST: doOutput true with GET
     * gives POST, doOutput true with PUT gives PUT, doOutput false with GET gives GET.
     */
    public String resolveRequestMethod() {
        if (connection.getDoOutput() && connection.getRequestMethod().equals("GET")) {
            return "POST";
        } else {
            return connection.getRequestMethod();
        }
    }

    /**
     * After connecting, getRequestProperties throws IllegalStateException; an empty map keeps
     * recordRequest and callers working, though no headers are then recorded.
     */
    public Map<String, List<String>> getRequestProperties() {
        try {
            return connection.getRequestProperties();
        } catch (IllegalStateException e) {
            return Collections.emptyMap();
        }
    }

    public boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    public int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    public boolean usingProxy() {
        return connection.usingProxy();
    }

    public String getContentEncoding() {
        return connection.getContentEncoding();
    }

    public long getDate() {
        return connection.getDate();
    }

    public boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    public boolean getDoInput() {
        return connection.getDoInput();
    }

    public boolean getDoOutput() {
        return connection.getDoOutput();
    }

    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    public long getExpiration() {
        return connection.getExpiration();
    }

    public long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    public int getResponseCode() throws IOException {
        // If the request was never started, opening the input stream drives the full record path.
        // Its failure is ignored: for a 404 the stream throws and the catch there reports and
        // records the error. prepareResponse then records the response, and the real code 404 is
        // returned below.
        if (!connectionPrepared) {
            try {
                openInputStream();
            } catch (Exception ignored) {
            }
        }
        prepareResponse();
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        prepareResponse();
        return connection.getResponseMessage();
    }

    /**
     * Lets header and content accessors, which cannot throw IOException, record the request and
     * response before reading; recording errors are dropped so the accessor still returns the
     * connection's value.
     */
    public void prepareResponse() {
        try {
            if (!connectionPrepared) {
                recordRequest();
            }
            recordResponse();
        } catch (IOException ignored) {
        }
    }

    public void reportTraffic(HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null || httpURLConnection.getURL() == null) {
            return;
        }
        if (reported) {
            return;
        }

        // Set before the work because getResponseCode below can reach recordResponse and then this
        // method again; the flag makes that inner call return at once.
        reported = true;

        try {
            if (RequestDelegate.isCompressionEnabled() && requestInfo != null) {
                int responseCode = getResponseCode();
                // Only 2xx responses are marked cacheable: 200 and 204 are, 304 and 404 are not.
                // Any failure here, including from getResponseCode, is ignored so reporting
                // continues.
                if (responseCode >= 200 && responseCode < 300) {
                    requestInfo.setCacheable(true);
                }
            }
        } catch (Throwable ignored) {
        }

        RequestDelegate.onRequestEvent(requestInfo, "httpURLConnection");
        Map<String, Object> requestTags = RequestDelegate.getRequestTags(requestInfo);
        // Tags are stored only when there are some and the record already has an extras map.
        if (requestTags != null && !requestTags.isEmpty() && trafficRecord.extras != null) {
            trafficRecord.extras.put("concurrency", requestTags);
        }
    }

    /**
     * The flag is set in finally so a throwing recorder is not retried on every later call.
     */
    public void recordRequest() {
        if (!connectionPrepared) {
            try {
                trafficRecorder.onRequest(resolveRequestMethod(), getRequestProperties());
                RequestDelegate.getRiskInfo(requestInfo, "httpURLConnection");
            } finally {
                connectionPrepared = true;
            }
        }
    }

    public void recordResponse() throws IOException {
        // The flag is set before reportTraffic because reportTraffic calls getResponseCode, which
        // calls prepareResponse and so this method again; setting it early makes that inner call
        // return at once. reportTraffic runs before onResponse, so RequestDelegate sees the
        // request first.
        if (!responseRecorded) {
            responseRecorded = true;
            try {
                reportTraffic(connection);
                trafficRecorder.onResponse(connection.getResponseCode(),
                        connection.getResponseMessage(), connection.getHeaderFields());
            } finally {
                responseRecorded = true;
            }
        }
    }
}
