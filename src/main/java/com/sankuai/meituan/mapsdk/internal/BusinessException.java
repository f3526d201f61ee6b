/*
 * An IOException that carries an integer code; getReason returns the same text that was passed to
 * super as the message.
 */
package com.sankuai.meituan.mapsdk.internal;

import java.io.IOException;

class BusinessException extends IOException {
    private final int code;

    private final String reason;

    public BusinessException(int code, String reason) {
        super(reason);
        this.code = code;
        this.reason = reason;
    }

    public final int getCode() {
        return code;
    }

    public final String getReason() {
        return reason;
    }
}
