/*
 * Reports a failed event callback, keeping the event type, parameters and view; the template node
 * comes from the VNode through VNodeException.
 */
package com.meituan.android.dynamiclayout.exception;

import android.os.Bundle;
import android.view.View;

import com.meituan.android.dynamiclayout.vdom.VNode;

public class EventCallBackException extends VNodeException {
    private final int type;
    private final Bundle params;
    private final View view;
    public EventCallBackException(int type, Bundle params, View view, Throwable throwable, VNode vNode) {
        super(null, throwable, vNode);
        this.type = type;
        this.params = params;
        this.view = view;
    }

    @Override
    public String getMessage() {
        // Reports only the type, e.g. type 3 gives "Fail to call event callback with type 3".
        return String.format("Fail to call event callback with type %s", type);
    }
}
