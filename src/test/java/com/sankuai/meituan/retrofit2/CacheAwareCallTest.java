/*
 * Checks that an https request marked for auto-downgrade is not sent again over http after a TLS
 * handshake failure. The call factory records every url it is asked to execute, and each of its
 * calls throws `SSLHandshakeException`.
 */
package com.sankuai.meituan.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

/** The auto-downgrade of a failed https request. */
public class CacheAwareCallTest {

    @Test
    public void aFailedHandshakeIsNotResentOverHttp() throws Exception {
        List<String> sent = new ArrayList<>();
        // The url is recorded before the throw, so every attempt shows up in `sent`, including any
        // retry.
        RawCall.RawCallFactory factory = request -> new RawCall() {
            @Override
            public RawResponse execute() throws SSLHandshakeException {
                sent.add(request.url());
                throw new SSLHandshakeException("certificate not trusted");
            }

            @Override
            public void cancel() {
            }
        };
        // Only the call factory and the final name argument are set; every other collaborator is
        // null or empty.
        CacheAwareCall<Object> call = new CacheAwareCall<>(null, factory, null, Collections.emptyList(),
                Collections.emptyList(), null, null, "test");
        Request request = new Request.Builder().url("https://api.shop.example/a").method("GET").autoDowngrade(true).build();
        try {
            call.executeWithPolicy(request, false);
            fail("the handshake failure should reach the caller");
        } catch (SSLHandshakeException expected) {
            // Exactly one attempt was made, to the original https url.
            assertEquals(Collections.singletonList("https://api.shop.example/a"), sent);
        }
    }
}
