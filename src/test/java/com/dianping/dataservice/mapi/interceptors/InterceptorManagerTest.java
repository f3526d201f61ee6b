/*
 * A plain JUnit test of InterceptorManager.requestChainInterceptor. A hook added to
 * requestInterceptors adds a header to the outgoing request and returns the response unchanged. A
 * hand-written Chain records the request passed to proceed and returns a fixed reply. Blocking on
 * the returned Observable makes the whole chain run synchronously in the test.
 */
package com.dianping.dataservice.mapi.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import org.junit.Test;

import rx.Observable;

/** The manager's hooks on the way out and back. */
public class InterceptorManagerTest {

    @Test
    public void aHookChangesTheOutgoingRequestAndSeesTheResponse() {
        InterceptorManager manager = new InterceptorManager();
        manager.requestInterceptors.add(new InterceptorManager.InterceptorHook() {
            @Override
            public Request getRequest(Request request) {
                return request.newBuilder().addHeader("X-Hook", "1").build();
            }

            @Override
            public Response getResponse(Response response) {
                return response;
            }
        });
        final Request original = new Request.Builder().url("https://example.test/a").build();
        final Response reply = new Response.Builder().build();
        final Request[] sent = new Request[1];
        // The chain serves the original request and, in proceed, keeps whatever request the
        // manager passes on, so the hook's effect can be inspected.
        Response got = manager.requestChainInterceptor.intercept(new RxInterceptor.Chain() {
            @Override
            public Request request() {
                return original;
            }

            @Override
            public Observable<Response> proceed(Request request) {
                sent[0] = request;
                return Observable.just(reply);
            }
        }).toBlocking().single();
        // The URL must pass through unchanged while the hook's header is added. assertSame then
        // checks that the very reply object from proceed comes back.
        assertEquals("https://example.test/a", sent[0].url());
        assertEquals("1", sent[0].headers().get("X-Hook"));
        assertSame(reply, got);
    }
}
