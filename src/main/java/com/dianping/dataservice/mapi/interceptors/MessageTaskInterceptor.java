package com.dianping.dataservice.mapi.interceptors;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.impl.MapiPayloadCodec;
import com.dianping.model.SimpleMsg;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;
import rx.functions.Func1;

/**
 * Reads the server message out of a failed response's body (a mapi object with a Title and a
 * Content) and gives it to the response as its error, for the listeners further out.
 */
public final class MessageTaskInterceptor implements RxInterceptor {

    @Override
    public Observable<Response> intercept(Chain chain) {
        return chain.proceed(chain.request()).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                if (response.isSuccess() || response.error() instanceof SimpleMsg || response.result() == null
                        || response.result().length == 0) {
                    return response;
                }
                try {
                    Object decoded = MapiPayloadCodec.decodePayload(response.result());
                    if (decoded instanceof DPObject) {
                        DPObject object = (DPObject) decoded;
                        SimpleMsg msg = new SimpleMsg();
                        msg.code = response.statusCode();
                        msg.title = object.getString("Title");
                        msg.message = object.getString("Content");
                        return new Response.Builder(response, false).setError(msg).build();
                    }
                } catch (RuntimeException ignored) {
                    // Not a mapi object: the response stays as it is.
                }
                return response;
            }
        });
    }
}
