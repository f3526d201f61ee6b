/*
 * Wraps an HttpsURLConnection so that its plain HTTP calls pass through a TrafficHttpConnection
 * built around the same client, while the TLS calls (cipher suite, certificates, principals,
 * hostname verifier, socket factory) go straight to the raw client. Methods that connect, read the
 * response, open a stream or fetch content or permission first check the privacy flag and then the
 * launch lock, and reach the delegate only if neither throws. Configuration setters and most
 * header getters are forwarded without any check. getHeaderField by name is the exception: under
 * privacy it returns null instead of throwing.
 */
package com.meituan.metrics.traffic.hurl;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTPS form of PrivacyHttpUrlConnection: the same recording and checks, and the TLS calls go
 * to the wrapped connection.
 *
 * Wraps a connection so every call goes through a TrafficHttpConnection for traffic recording.
 * Methods that reach the network or the response body first check the privacy and launch-lock
 * flags.
 */
public final class PrivacyHttpsUrlConnection extends HttpsURLConnection {

    /**
     * The raw client, kept for the TLS methods at the end of the class, which call it directly and
     * so bypass the delegate.
     */
    public final HttpsURLConnection https;

    /**
     * Built in the constructor around the same client; every HttpURLConnection method below
     * forwards to it.
     */
    public final TrafficHttpConnection delegate;
    /**
     * Fixed at construction and passed to PrivacyForbiddenException.throwIfForbidden by each
     * checked method.
     */
    public final boolean privacyForbidden;
    /**
     * Fixed at construction and passed to throwIfLocked by each checked method.
     */
    public final boolean launchLocked;

    public PrivacyHttpsUrlConnection(HttpsURLConnection client, boolean privacyForbidden) {
        // The superclass needs a URL, so it gets the client's; getURL on this wrapper answers from
        // the delegate, not from this field.
        super(client.getURL());
        this.https = client;
        this.delegate = new TrafficHttpConnection(client);
        this.privacyForbidden = privacyForbidden;
        // The only constructor sets the launch lock to false.
        this.launchLocked = false;
    }

    @Override
    public void connect() throws IOException {
        // The privacy check runs before the lock check, so when both flags are set the privacy
        // check decides which exception surfaces; either one stops the call before the delegate is
        // touched.
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        delegate.connect();
    }

    @Override
    public Object getContent() throws IOException {
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        return delegate.getContent();
    }

    @Override
    public String getHeaderField(int n) {
        // Positional header lookup is forwarded without checking either flag.
        return delegate.getHeaderField(n);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        // The stream comes from the delegate, not the raw client, so the response body is read
        // through the delegate.
        return delegate.openInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        // The same holds for the request body: it is written through the delegate's stream.
        return delegate.openOutputStream();
    }

    @Override
    public Permission getPermission() throws IOException {
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        // Even the permission lookup is gated like a network call.
        return delegate.getPermission();
    }

    @Override
    public int getResponseCode() throws IOException {
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        return delegate.getResponseMessage();
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        // The int form of fixed-length streaming goes to the delegate's method of the same name.
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public String getHeaderField(String name) {
        // Under privacy this returns null instead of throwing, so a caller probing a header by
        // name sees it as absent rather than failing.
        if (privacyForbidden) {
            return null;
        }
        return delegate.getHeaderFieldByName(name);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        // The long form maps to a separately named delegate method; the annotation limits it to
        // KitKat and later.
        delegate.setFixedLengthStreamingModeLong(contentLength);
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        PrivacyForbiddenException.throwIfForbidden(privacyForbidden);
        throwIfLocked(launchLocked);
        // The typed content lookup maps to getContentWithTypes and is gated like getContent().
        return delegate.getContentWithTypes(types);
    }

    /**
     * Throws an IOException with a fixed message when locked is true and returns otherwise;
     * IOException fits the throws clause of every gated method.
     */
    public void throwIfLocked(boolean locked) throws IOException {
        if (locked) {
            throw new IOException("Locked By LaunchDefender");
        }
    }

    @Override
    public void addRequestProperty(String field, String newValue) {
        delegate.addRequestProperty(field, newValue);
    }

    @Override
    public void disconnect() {
        // disconnect is not gated, so a connection can be released whatever the flags say.
        delegate.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return delegate.getContentLength();
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public long getContentLengthLong() {
        return delegate.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return delegate.getContentType();
    }

    @Override
    public long getDate() {
        return delegate.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        // Unlike getInputStream, the error stream is handed out without either check.
        return delegate.getErrorStream();
    }

    @Override
    public long getExpiration() {
        return delegate.getExpiration();
    }

    @Override
    public long getHeaderFieldDate(String field, long defaultValue) {
        return delegate.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String field, int defaultValue) {
        return delegate.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int posn) {
        // Header keys by position are forwarded without checking either flag, like
        // getHeaderField(int).
        return delegate.getHeaderFieldKey(posn);
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    public long getHeaderFieldLong(String name, long Default) {
        return delegate.getHeaderFieldLong(name, Default);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        // The full header map is also forwarded without checking the privacy flag.
        return delegate.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return delegate.getLastModified();
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        // The method name comes from the delegate's resolveRequestMethod, not from a getter of the
        // same name.
        return delegate.resolveRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    @Override
    public URL getURL() {
        // Answered by the delegate, not by the URL passed to the superclass.
        return delegate.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // Forwarded to the delegate, which may throw ProtocolException for a method it does not
        // accept.
        delegate.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    @Override
    public void setUseCaches(boolean usecaches) {
        delegate.setUseCaches(usecaches);
    }

    @Override
    public String toString() {
        // Delegates, so the text describes the wrapped connection rather than this wrapper.
        return delegate.toString();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public String getCipherSuite() {
        // From here on, every TLS getter and setter goes to the raw client, with no flag check and
        // no pass through the delegate.
        return https.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return https.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return https.getServerCertificates();
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return https.getPeerPrincipal();
    }

    @Override
    public Principal getLocalPrincipal() {
        return https.getLocalPrincipal();
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier verifier) {
        // A verifier set here is set on the wrapped client itself.
        https.setHostnameVerifier(verifier);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return https.getHostnameVerifier();
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory factory) {
        // A socket factory set here is likewise set on the wrapped client.
        https.setSSLSocketFactory(factory);
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return https.getSSLSocketFactory();
    }
}
