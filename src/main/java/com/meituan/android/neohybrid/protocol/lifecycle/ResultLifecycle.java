/*
 * Result callbacks: onNotify passes an action and token, onError a code and message.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

import com.meituan.android.neohybrid.framework.context.MsiEventHandler;

public interface ResultLifecycle {

    void onBegin();

    void onEnd();

    void onNotify(MsiEventHandler handler, int action, String token);

    void onError(MsiEventHandler handler, int errCode, String errMessage);
}
