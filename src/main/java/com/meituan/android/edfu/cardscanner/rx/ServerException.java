/*
 * Checked Throwable that carries an HTTP status and a reason; the reason is also the message that
 * RemoteRecognizeTask's onError passes to the callback.
 */
package com.meituan.android.edfu.cardscanner.rx;

public class ServerException extends Throwable {
    private int httpCode;
    private String reason;

    public ServerException(int httpCode, String reason) {
        super(reason);
        this.httpCode = httpCode;
        this.reason = reason;
    }

    public final int getHttpCode() {
        return httpCode;
    }
}
