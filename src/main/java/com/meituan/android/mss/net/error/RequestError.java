/*
 * Pairs an optional client-side failure with an optional service-side failure, so that result
 * callbacks can report either one.
 */
package com.meituan.android.mss.net.error;

public class RequestError {
    public ClientException clientError;
    public ServiceException serviceError;

    public RequestError(ClientException clientError, ServiceException serviceError) {
        this.clientError = clientError;
        this.serviceError = serviceError;
    }

    @Override
    public final String toString() {
        // The client error takes precedence, and when both are set only it is shown. With neither
        // set, the fallback text is returned.
        if (clientError != null) {
            return "client error:" + clientError.toString();
        } else if (serviceError != null) {
            return "server error:" + serviceError.getCode();
        }

        return "unknown error";
    }
}
