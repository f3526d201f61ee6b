/*
 * Every reader (status, message, streams, length, headers) goes through response(), which builds
 * the request from the request properties and any written body, calls the stub and caches the
 * result. The body must be written before the first read: later writes are never sent. Readers
 * that cannot throw (error stream, length, headers) turn a failed request into null, -1 or an
 * empty map.
 */
package dianping.com.nvlinker;

import dianping.com.nvlinker.stub.NetworkStub;
import dianping.com.nvlinker.stub.ResponseStub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HttpURLConnection whose request goes out through the linker's network stub: the request is
 * sent once, when the response is first read, with the body written to the output stream.
 */
public final class StubHttpConnection extends HttpURLConnection {
    /**
     * May be null; response() then throws IOException, and the non-throwing readers give their
     * empty defaults.
     */
    private final NetworkStub stub;
    /**
     * Stays null until getOutputStream is called; a null body sends no body and keeps the request
     * method unchanged.
     */
    private ByteArrayOutputStream body;
    /**
     * Set once by the first successful exchange and reused by every reader after it; nothing
     * clears it.
     */
    private ResponseStub response;
    /**
     * Keys copied on the first indexed lookup, so getHeaderFieldKey keeps one order across calls.
     */
    private List<String> headerKeys;

    public StubHttpConnection(URL url, NetworkStub stub) {
        super(url);
        this.stub = stub;
    }

    @Override
    public void connect() {
        // No network work here; the request goes out in response().
        connected = true;
    }

    /**
     * Does nothing; the cached response stays readable.
     */
    @Override
    public void disconnect() {
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // The same stream is returned on each call, so separate writes add up to one body.
        if (body == null) {
            body = new ByteArrayOutputStream();
        }
        return body;
    }

    private ResponseStub response() throws IOException {
        if (response == null) {
            if (stub == null) {
                throw new IOException("no network stub");
            }
            // A property with several values becomes one comma-joined header, e.g. Accept ["a",
            // "b"] gives "a,b"; null keys and empty value lists are skipped.
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : getRequestProperties().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), String.join(",", entry.getValue()));
                }
            }
            // A GET with a written body goes out as POST; other methods are kept.
            String method = body != null && "GET".equals(getRequestMethod()) ? "POST" : getRequestMethod();
            // The stub gets one timeout, the sum of both, e.g. 10000 connect plus 15000 read gives
            // 25000 ms.
            response = stub.execSync(url.toString(), method, headers, body == null ? null : body.toByteArray(), getConnectTimeout() + getReadTimeout());
            // The field stays null, so the next read sends the request again.
            if (response == null) {
                throw new IOException("no response");
            }
            connected = true;
        }
        return response;
    }

    @Override
    public int getResponseCode() throws IOException {
        return response().statusCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        // There is no reason phrase from the stub: "OK" on success, otherwise null.
        return response().isSuccess() ? "OK" : null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ResponseStub r = response();
        // An error status throws here; its body is read through getErrorStream.
        if (r.statusCode() >= 400) {
            throw new IOException("HTTP " + r.statusCode() + " for " + url);
        }
        // A missing body gives an empty stream, not null.
        return new ByteArrayInputStream(r.result() == null ? new byte[0] : r.result());
    }

    @Override
    public InputStream getErrorStream() {
        try {
            ResponseStub r = response();
            // Null for a success, for an error without a body, or when the request fails.
            return r.statusCode() >= 400 && r.result() != null ? new ByteArrayInputStream(r.result()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public int getContentLength() {
        try {
            byte[] result = response().result();
            // A 512-byte body gives 512; no body or a failed request gives -1.
            return result == null ? -1 : result.length;
        } catch (IOException e) {
            return -1;
        }
    }

    private Map<String, String> responseHeaders() {
        try {
            HashMap<String, String> headers = response().headers();
            return headers == null ? Collections.<String, String>emptyMap() : headers;
        } catch (IOException e) {
            return Collections.emptyMap();
        }
    }

    @Override
    public String getHeaderField(String name) {
        // Name matching ignores case; when keys differ only in case, the map's iteration order
        // picks the winner.
        for (Map.Entry<String, String> entry : responseHeaders().entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        // Each header becomes a one-element list, and the map is read-only.
        Map<String, List<String>> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : responseHeaders().entrySet()) {
            fields.put(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
        return Collections.unmodifiableMap(fields);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        if (headerKeys == null) {
            headerKeys = new ArrayList<>(responseHeaders().keySet());
        }
        // With 3 headers, n = 3 or a negative n gives null, which marks the end of the headers.
        return n >= 0 && n < headerKeys.size() ? headerKeys.get(n) : null;
    }

    @Override
    public String getHeaderField(int n) {
        String key = getHeaderFieldKey(n);
        return key == null ? null : responseHeaders().get(key);
    }
}
