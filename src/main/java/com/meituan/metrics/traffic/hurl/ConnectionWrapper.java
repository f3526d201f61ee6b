/*
 * Turns a plain URLConnection into one that obeys the privacy rules and records traffic.
 * wrapConnection asks PrivacyUtil whether the URL is to be blocked or rewritten, may swap in a
 * connection to the rewritten URL, and then wraps HTTP and HTTPS connections in wrappers that
 * carry the forbidden flag. Other connection types come back unchanged. wrap and openStream both
 * go through wrapConnection.
 */
package com.meituan.metrics.traffic.hurl;

import com.meituan.metrics.Metrics;
import com.meituan.privacy.PrivacyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public final class ConnectionWrapper {
    public static URLConnection wrap(URLConnection connection) {
        return wrapConnection(connection);
    }

    public static URLConnection wrapConnection(URLConnection connection) {
        // Throws NullPointerException when Metrics has no config, so Metrics must be configured
        // before any connection is wrapped.
        Objects.requireNonNull(Metrics.getInstance().getConfig());

        // Connections of these two wrapper types are returned as they are, so wrapping twice never
        // nests recorders.
        if (connection instanceof PrivacyHttpUrlConnection || connection instanceof PrivacyHttpsUrlConnection) {
            return connection;
        }

        boolean privacyForbidden = false;
        if (PrivacyUtil.isEnabled() && PrivacyUtil.shouldHandle(connection.getURL())) {
            PrivacyUtil.RewriteInfo privacyRewriteInfo = PrivacyUtil.getRewriteInfo(connection.getURL());
            if (privacyRewriteInfo.action == 2) {
                // 禁止请求
                privacyForbidden = true;
            } else if (privacyRewriteInfo.action == 1) {
                // 替换请求
                try {
                    // If the rewritten URL cannot be opened, the request is treated as forbidden
                    // rather than being sent to the original URL.
                    connection = new URL(privacyRewriteInfo.targetUrl).openConnection();
                } catch (Throwable ignored) {
                    privacyForbidden = true;
                }
            }
        }

        // HTTPS is tested first because HttpsURLConnection extends HttpURLConnection; in the other
        // order every HTTPS connection would get the plain wrapper.
        if (connection instanceof HttpsURLConnection) {
            return new PrivacyHttpsUrlConnection((HttpsURLConnection) connection, privacyForbidden);
        } else if (connection instanceof HttpURLConnection) {
            return new PrivacyHttpUrlConnection((HttpURLConnection) connection, privacyForbidden);
        } else {
            return connection;
        }
    }

    public static InputStream openStream(URL url) throws IOException {
        return wrapConnection(url.openConnection()).getInputStream();
    }
}
