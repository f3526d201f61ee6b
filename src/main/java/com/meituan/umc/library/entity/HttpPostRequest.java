/*
 * Sends one POST built from a c_2 request and keeps the response body as a string. execute opens a
 * connection to request.a(). For https it installs a TLS context whose trust manager is built from
 * host. It then writes request.c() as UTF-8 and maps the outcome to an int status. response is set
 * only on the path that returns 0 and otherwise stays null.
 */
package com.meituan.umc.library.entity;

import com.meituan.metrics.traffic.hurl.ConnectionWrapper;
import com.sankuai.common.utils.IoUtils;
import com.unionpay.a.b_2;
import com.unionpay.a.c_2;
import com.unionpay.utils.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

public final class HttpPostRequest {
    public c_2 request;
    public String host;
    public String response = null;
    public InputStream responseStream = null;

    public HttpPostRequest(c_2 request, String host) {
        this.request = request;
        this.host = host;
    }

    /**
     * Status codes: 0 for success, 8 for HTTP 401, 22 for 404, and 4 for a TLS handshake failure.
     * It returns 1 for a null request, any other non-200 status, or any other exception.
     */
    public final int execute() {
        if (request == null) {
            return 1;
        }

        int iRet = 1;
        try {
            URL targetUrl = request.a();
            HttpURLConnection urlCon;
            if ("https".equals(targetUrl.getProtocol().toLowerCase())) {
                HttpsURLConnection httpsUrlCon = (HttpsURLConnection) ConnectionWrapper.wrap(targetUrl.openConnection());
                SSLContext sc;
                try {
                    // A failure while building the TLS context is rethrown as IOException, so it
                    // ends in the IOException branch and returns 1.
                    sc = SSLContext.getInstance("TLS");
                    sc.init(null, new TrustManager[] {new b_2(host)}, null);
                } catch (Exception e) {
                    throw new IOException(e.getMessage());
                }
                httpsUrlCon.setSSLSocketFactory(sc.getSocketFactory());
                urlCon = httpsUrlCon;
            } else {
                urlCon = (HttpURLConnection) ConnectionWrapper.wrap(targetUrl.openConnection());
            }

            urlCon.setRequestMethod("POST");
            // Read timeout is 60 000 ms and connect timeout is 30 000 ms.
            urlCon.setReadTimeout(60 * 1000);
            urlCon.setConnectTimeout(30 * 1000);
            urlCon.setInstanceFollowRedirects(true);
            urlCon.setUseCaches(false);
            urlCon.setDoOutput(true);

            OutputStreamWriter out = new OutputStreamWriter(urlCon.getOutputStream(),
                    "UTF-8");
            out.write(request.c());
            out.flush();
            out.close();
            urlCon.connect();
            // For a non-200 status, the error stream is closed and the connection dropped before
            // the code is checked for 401 or 404.
            if (urlCon.getResponseCode() != 200) {
                IoUtils.closeQuietly(urlCon.getErrorStream());
                urlCon.disconnect();
                if (urlCon.getResponseCode() == 401) {
                    return 8;
                }

                if (urlCon.getResponseCode() == 404) {
                    return 22;
                }

                urlCon.getResponseCode();
                return iRet;
            }

            // Kept in a field so the finally block can close it even when reading the body throws.
            responseStream = urlCon.getInputStream();
            if (responseStream != null) {
                this.response = a_2.c(this.responseStream);
                iRet = 0;
            }
        } catch (SSLHandshakeException e) {
            e.printStackTrace();
            iRet = 4;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Exception ignored) {
            }
        }
        return iRet;
    }

    public final String getResponse() {
        return response;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
