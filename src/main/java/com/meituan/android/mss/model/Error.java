/*
 * Plain holder of an error's code, message, resource, request id and host id; toString joins them
 * in one line, printing null for unset fields.
 */
package com.meituan.android.mss.model;

import androidx.annotation.Keep;

@Keep
public class Error {
    public String code;
    public String hostId;
    public String message;
    public String requestId;
    public String resource;

    @Override
    public String toString() {
        return "code = " + code + " message = " + message + " resource = " + resource + " requestId = " + requestId
                + " HostId = " + hostId;
    }
}
