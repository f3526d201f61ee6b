/*
 * Presents an HTTPS connection whose work is done by a StubHttpConnection built from the same URL
 * and NetworkStub. Headers, request properties, timeouts, redirects, method, streams and response
 * code are forwarded to that delegate. The TLS-specific queries answer with empty values of their
 * own. connect and disconnect do nothing, so callers drive the exchange through the forwarded
 * methods.
 */
package dianping.com.nvlinker;

import dianping.com.nvlinker.stub.NetworkStub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * class of HttpsUrlConnection Wrapper
 */
public final class StubHttpsConnection extends HttpsURLConnection {
    /**
     * Created once in the constructor and holds all request and response state; inherited methods
     * not overridden here act on this wrapper's own fields, which the delegate never sees.
     */
    public StubHttpConnection delegate;

    public StubHttpsConnection(URL url, NetworkStub instance) {
        super(url);
        // The superclass keeps the URL for inherited getters such as getURL, while the delegate
        // receives the same URL together with the stub.
        delegate = new StubHttpConnection(url, instance);
    }

    public final String getHeaderField(int n) {
        return delegate.getHeaderField(n);
    }

    public final String getHeaderField(String name) {
        return delegate.getHeaderField(name);
    }

    public final void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    /**
     * Neither connect nor disconnect reaches the delegate, so both leave its state unchanged.
     */
    public final void connect() throws IOException {

    }

    public final void disconnect() {

    }

    /**
     * No TLS session is reported here: the cipher suite is null and both certificate methods
     * return zero-length arrays.
     */
    public final String getCipherSuite() {
        return null;
    }

    public final int getContentLength() {
        return delegate.getContentLength();
    }

    public final InputStream getErrorStream() {
        return delegate.getErrorStream();
    }

    public final String getHeaderFieldKey(int position) {
        return delegate.getHeaderFieldKey(position);
    }

    public final Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    public final InputStream getInputStream() throws IOException {
        return delegate.getInputStream();
    }

    public final boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    public final Certificate[] getLocalCertificates() {
        return new Certificate[0];
    }

    public final OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    public final String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    public final int getResponseCode() throws IOException {
        return delegate.getResponseCode();
    }

    public final String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    /**
     * Returns an empty array rather than throwing SSLPeerUnverifiedException.
     */
    public final Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return new Certificate[0];
    }

    public final void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    public final void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    public final void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    public final void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    public final void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    /**
     * Always false, matching StubStreamHandler, which refuses to open connections through a proxy.
     */
    public final boolean usingProxy() {
        return false;
    }
}
