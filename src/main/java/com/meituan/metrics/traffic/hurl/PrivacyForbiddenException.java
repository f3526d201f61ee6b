/*
 * IOException that the privacy wrappers throw in place of any network work on a blocked request.
 */
package com.meituan.metrics.traffic.hurl;

import java.io.IOException;

/**
 * 隐私禁止异常，当处于隐私禁止状态时候，所有请求都抛出该异常
 */
public class PrivacyForbiddenException extends IOException {
    public PrivacyForbiddenException() {
        super("CIPPrivacy forbid request");
    }

    /**
     * Throws only when forbidden is true, so each guarded method needs one line.
     */
    public static void throwIfForbidden(boolean forbidden) throws PrivacyForbiddenException {
        if (forbidden) {
            throw new PrivacyForbiddenException();
        }
    }
}
