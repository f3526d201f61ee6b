/*
 * Converts web messages between the platform and MT types in both directions. The data string is
 * kept and attached ports are converted through MessagePortConverter; WebMessage needs API 23.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebMessage;

import androidx.annotation.RequiresApi;

import com.meituan.mtwebkit.MTWebMessage;

@RequiresApi(api = 23)
public final class WebMessageConverter {
    public static WebMessage toWebMessage(MTWebMessage mTWebMessage) {
        return new WebMessage(mTWebMessage.getData(), MessagePortConverter.toWebMessagePorts(mTWebMessage.getPorts()));
    }

    public static MTWebMessage fromWebMessage(WebMessage webMessage) {
        return new MTWebMessage(webMessage.getData(), MessagePortConverter.fromWebMessagePorts(webMessage.getPorts()));
    }
}
