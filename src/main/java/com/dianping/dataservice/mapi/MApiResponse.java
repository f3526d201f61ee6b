package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.model.SimpleMsg;

import java.util.List;

public interface MApiResponse {

    int statusCode();

    /** The decoded payload: a DPObject, an array of them or a String; null when there was none. */
    Object result();

    List<NameValuePair> headers();

    Object error();

    /** The server's message for a failed request, or null. */
    SimpleMsg message();
}
