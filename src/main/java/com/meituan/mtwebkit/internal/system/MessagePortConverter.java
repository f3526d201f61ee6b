/*
 * Converts arrays of message ports between MTWebMessagePort and the system's WebMessagePort,
 * element by element, keeping length and order. Toward the system it unwraps each wrapper's system
 * port; back from it, it wraps each system port.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebMessagePort;

import androidx.annotation.RequiresApi;

import com.meituan.mtwebkit.MTWebMessagePort;

/** Turns the kernel's message ports into the system WebView's and back; null stays null. */
@RequiresApi(api = 23)
public final class MessagePortConverter {

    private MessagePortConverter() {
    }

    public static WebMessagePort[] toWebMessagePorts(MTWebMessagePort[] ports) {
        if (ports == null) {
            return null;
        }
        WebMessagePort[] result = new WebMessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            // A null element in ports throws NullPointerException here, since each element is
            // dereferenced.
            result[i] = ports[i].getSystemPort();
        }
        return result;
    }

    public static MTWebMessagePort[] fromWebMessagePorts(WebMessagePort[] ports) {
        if (ports == null) {
            return null;
        }
        MTWebMessagePort[] result = new MTWebMessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            // Each call makes fresh wrappers, so converting the same system port twice gives two
            // distinct MTWebMessagePort objects.
            result[i] = new MTWebMessagePort(ports[i]);
        }
        return result;
    }
}
