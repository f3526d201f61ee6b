package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Response;

/**
 * Turns a failed exchange into the negative result code that the kernel's reports carry.
 */
public final class NetExceptionCodeUtil {

    public static final int UNKNOWN_ERROR = -100;
    public static final int IO_ERROR = -101;
    public static final int CONNECT_ERROR = -102;
    public static final int DNS_ERROR = -103;
    public static final int TIMEOUT_ERROR = -104;
    public static final int SSL_ERROR = -105;
    public static final int CANCELED_ERROR = -106;

    private NetExceptionCodeUtil() {
    }

    public static int getExceptionCode(Throwable e) {
        if (e instanceof UnknownHostException) {
            return DNS_ERROR;
        }
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT_ERROR;
        }
        if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return CONNECT_ERROR;
        }
        if (e instanceof SSLException) {
            return SSL_ERROR;
        }
        if (e instanceof InterruptedIOException || (e instanceof IOException && "Canceled".equals(e.getMessage()))) {
            return CANCELED_ERROR;
        }
        return e instanceof IOException ? IO_ERROR : UNKNOWN_ERROR;
    }

    /**
     * The HTTP status, negated for a server error (5xx) so that it is reported like a failed
     * exchange; -100 for no response.
     */
    public static int getResponseCode(Response response) {
        if (response == null) {
            return UNKNOWN_ERROR;
        }
        int code = response.code();
        return code >= 500 ? -code : code;
    }
}
