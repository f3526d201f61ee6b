/*
 * Fetches a server's certificate chain on a dedicated handler thread for diagnostics.
 * requestCertificate queues a CertRequest. CertHandler resolves the host address, then opens an
 * HTTPS connection whose trust manager is a CertTrustManager. That trust manager captures the
 * chain and reports it to the request's callback. ipCache is shared between these steps: it marks
 * a URL as pending, allows one pending fetch per URL, and decides whether the handler still has to
 * report null after a fetch.
 */
package com.callemex.android.extendedapi.netLinkDiagnostic.cert;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.android.neohybrid.protocol.config.DiagnosticDialogAdapter;

import java.net.InetAddress;
import java.net.URL;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class CertFetcher implements CertCallback {

    public final AtomicBoolean started;

    private static final int MSG_TYPE_REQUEST = 10211;

    public HandlerThread handlerThread = null;

    /**
     * Maps a URL to its state: an empty string means queued, and a resolved address means
     * fetching. The entry is removed when a result is reported.
     */
    public ConcurrentHashMap<String, String> ipCache = new ConcurrentHashMap<>();

    public CertHandler handler = null;

    public CertFetcher() {
        started = new AtomicBoolean(false);
        init();
    }

    public static String fetchCertificates(CertFetcher fetcher, CertRequest request) {
        String result = "";
        try {
            // The request is passed as the trust manager's context, so the captured chain can be
            // matched back to its URL and callback.
            TrustManager[] trustManagers = {new CertTrustManager(fetcher, request)};

            SSLContext sslContext = SSLContext.getInstance("SSL");

            sslContext.init(null, trustManagers, new SecureRandom());

            SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            HttpsURLConnection connection = (HttpsURLConnection) com.meituan.metrics.traffic.hurl.ConnectionWrapper.wrap(new URL(request.url).openConnection());

            connection.setSSLSocketFactory(socketFactory);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(10 * 1000);
            // For HTTPS the handshake is expected to throw, since CertTrustManager throws after
            // capturing every server chain. That exception is swallowed below, so the return value
            // is then an empty string, and the handler does not use it.
            connection.connect();
            connection.getInputStream();
            connection.disconnect();

            result = "ignore";
        } catch (Throwable ignored) {

        }

        return result;
    }

    public static String resolveIpAddress(String requestUrl) {
        String result = "Unknown";

        try {
            if (!TextUtils.isEmpty(requestUrl)) {
                Uri uri = Uri.parse(requestUrl);
                InetAddress address = InetAddress.getByName(uri.getHost());
                if (address != null) {
                    result = address.getHostAddress();

                    if (!TextUtils.isEmpty(result)) {
                        result = result.replace(".", "#");
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Starts the handler thread once. started makes later calls return at once, and the class lock
     * guards thread creation.
     */
    public void init() {
        if (started.get()) {
            return;
        }

        started.set(true);

        if (handlerThread == null) {
            synchronized (CertFetcher.class) {
                if (handlerThread != null) {
                    return;
                }
                handlerThread = new HandlerThread("RetailNetCertDiagnostic");
                handlerThread.start();
                handler = new CertHandler(handlerThread.getLooper());
            }
        }
    }

    public void requestCertificate(String requestUrl, DiagnosticDialogAdapter reqCallback) {

        init();

        // A URL still in ipCache is pending. Its callback gets null at once and no fetch is
        // queued.
        if (TextUtils.isEmpty(requestUrl) || ipCache.containsKey(requestUrl)) {
            reqCallback.reportDiagnostic(null);
            return;
        }

        Message msg = Message.obtain();
        msg.what = MSG_TYPE_REQUEST;
        msg.obj = new CertRequest(requestUrl, reqCallback);

        // The pending entry is written before the message is sent. A repeat request for the same
        // URL that arrives before the handler runs already sees it and gets null.
        if (handler != null) {
            ipCache.put(requestUrl, "");
            handler.sendMessage(msg);
        }
    }

    class CertHandler extends Handler {
        public CertHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg == null) {
                return;
            }

            try {
                switch (msg.what) {
                    case MSG_TYPE_REQUEST: {
                        CertRequest request = (CertRequest) msg.obj;
                        if (request == null) {
                            return;
                        }

                        String requestUrl = request.url;
                        // The empty placeholder from requestCertificate passes this check. Only an
                        // entry already holding an address stops the fetch.
                        if (TextUtils.isEmpty(requestUrl) ||
                                !TextUtils.isEmpty(ipCache.get(requestUrl))) {
                            return;
                        }
                        String requestIp = resolveIpAddress(requestUrl);
                        // The IP is stored before fetching. A captured chain makes
                        // CertTrustManager remove the entry. Without a capture the entry is
                        // removed here and the callback gets null.
                        ipCache.put(requestUrl, requestIp);

                        fetchCertificates(CertFetcher.this, request);
                        if (ipCache.remove(requestUrl, requestIp) && request.callback != null) {
                            request.callback.reportDiagnostic(null);
                        }
                        return;
                    }
                }
            } catch (Throwable ignored) {
            }

            // This is reached only for other message types or after a swallowed exception.
            super.handleMessage(msg);
        }
    }
}
