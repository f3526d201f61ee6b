/*
 * An mapi response built on the shared http response fields. message() looks at the error for a
 * server message.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.apache.http.NameValuePair;
import com.dianping.dataservice.http.impl.HttpResponseImpl;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.model.SimpleMsg;

import java.util.List;

public class MApiResponseImpl extends HttpResponseImpl implements MApiResponse {

    public MApiResponseImpl(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        super(statusCode, result, headers, error);
    }

    /** The server's message travels as the error of a failed response. */
    @Override
    public SimpleMsg message() {
        // Any other error, such as an exception, yields null, and so does a null error.
        return error instanceof SimpleMsg ? (SimpleMsg) error : null;
    }
}
