/*
 * Adapts the wrapped HTTP stack's interceptor chain to the Interceptor2.Chain contract. The
 * constructor copies the incoming Request into a mutable RequestImpl that an Interceptor2 reads
 * and edits. proceed then rebuilds a Request from that copy, sends it down the wrapped chain and
 * keeps the RawResponse it gets back. toRawResponse later merges the Interceptor2's Response2 with
 * that kept RawResponse, so it works only after proceed has run on the same instance.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.net.Uri;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChainImpl implements Interceptor2.Chain {

    /**
     * proceed replaces this with the request it actually sent, so after a call it holds the last
     * proceeded request.
     */
    public Request requet;
    public com.sankuai.meituan.retrofit2.Interceptor2.Chain chain;
    public RequestImpl requestImpl;
    public RawResponse rawResponse;

    public ChainImpl(Request request, com.sankuai.meituan.retrofit2.Interceptor2.Chain chain) {
        this.requet = request;
        this.chain = chain;
        this.requestImpl = new RequestImpl(this.requet);
    }

    public final Request2 request() {
        return this.requestImpl;
    }

    public final Request2 getRequest() {
        return request();
    }

    public final Response2 proceed(Request2 request) throws IOException {
        // Only a RequestImpl is accepted; any other Request2 throws ClassCastException here.
        RequestImpl requestImpl = (RequestImpl) request;
        com.sankuai.meituan.retrofit2.Request.Builder newBuilder = this.requet.newBuilder();
        Iterator it = requestImpl.headers().keySet().iterator();

        while (it.hasNext()) {
            String name = (String) it.next();
            // Removing before adding makes an edited header replace the original value instead of
            // adding a second header with the same name.
            newBuilder.removeHeader(name);
            newBuilder.addHeader(name, requestImpl.headers().get(name));
        }

        // The query is cleared and rebuilt wholly from query(), so parameters deleted from that
        // map are dropped; because RequestImpl merges FormBody fields into query(), those fields
        // are appended to the URL as well.
        Uri.Builder uriBuilder = Uri.parse(this.requet.url()).buildUpon().clearQuery();
        String key;
        for (Iterator keys = requestImpl.query().keySet().iterator(); keys.hasNext(); uriBuilder
                .appendQueryParameter(key, requestImpl.query().get(key))) {
            key = (String) keys.next();
        }
        newBuilder.url(uriBuilder.toString());
        if (requestImpl.body() != null) {
            try {
                // The body is written out to bytes and rebuilt with the same content type.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ((RequestBodyImpl) requestImpl.body()).writeTo(stream);
                newBuilder.body(RequestBodies
                        .createFromBytes(stream.toByteArray(), ((RequestBodyImpl) requestImpl.body()).contentType()));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.requet = newBuilder.build();
        this.rawResponse = this.chain.proceed(this.requet);
        return new ResponseImpl(this.rawResponse);
    }

    /**
     * Raw headers whose names the Response2 map holds are skipped, then every Response2 header is
     * added; for example raw A:1, B:2 with response {B:3} gives A:1, B:3. url and reason always
     * come from the raw response, the code from the Response2.
     */
    public final RawResponse toRawResponse(Response2 response) {
        List<Header> headers = new ArrayList<>();
        if (this.rawResponse.headers() != null) {
            for (Header header : this.rawResponse.headers()) {
                if (!response.headers().containsKey(header.getName())) {
                    headers.add(header);
                }
            }
        }
        Iterator it = response.headers().keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            headers.add(new Header(key, response.headers().get(key)));
        }

        RawResponse.Builder rawBuilder = new RawResponse.Builder().url(this.rawResponse.url())
                .reason(this.rawResponse.reason()).body(this.rawResponse.body());
        rawBuilder.code(response.code());
        rawBuilder.headers(headers);

        if (response.body() != null) {
            // The raw body stays unless the Response2 carries its own body.
            rawBuilder.body(new ResponseBodyAdapter(response));
        }

        return rawBuilder.build();
    }
}
