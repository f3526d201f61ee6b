/*
 * Wraps one HttpURLConnection opened on the given URL and passes each call straight through. The
 * setup calls (timeouts, request properties, method, enableOutput) must come before connect or
 * writeBody, and the response calls come after. writeBody needs enableOutput first, because
 * HttpURLConnection refuses an output stream otherwise.
 */
package com.sankuai.xm.network.systemhttp;

import com.sankuai.xm.network.http.RequestBodyWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * An HTTP connection over the system's HttpURLConnection. A failed status is read from the error
 * stream; when not even that can be had, the stream is null and getError tells why.
 */
public final class HttpConnection {
    private final HttpURLConnection connection;
    /**
     * Set only by getInputStream when the normal stream fails. It stays null until then and is
     * never cleared, so a later successful read still reports the earlier exception.
     */
    private Exception error;

    public HttpConnection(String url) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
    }

    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
    }

    public void setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void enableOutput() {
        connection.setDoOutput(true);
    }

    public void connect() throws IOException {
        connection.connect();
    }

    /**
     * The stream is closed in the finally block even when the writer throws, which ends the
     * request body.
     */
    public void writeBody(RequestBodyWriter writer) throws IOException {
        OutputStream out = connection.getOutputStream();
        try {
            writer.writeTo(out);
        } finally {
            out.close();
        }
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    /**
     * Falls back to the error stream, which HttpURLConnection gives as null when there is no error
     * body, for example when the connection itself failed.
     */
    public InputStream getInputStream() {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            error = e;
            return connection.getErrorStream();
        }
    }

    public Exception getError() {
        return error;
    }

    public void disconnect() {
        connection.disconnect();
    }
}
