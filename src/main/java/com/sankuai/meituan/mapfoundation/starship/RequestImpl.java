/*
 * Builds a mutable copy of an outgoing Request for Interceptor2 code: the URL, a header map, a
 * query map drawn from the URL and any form body, and a wrapped body. ChainImpl.proceed reads
 * these maps back to rebuild the request, so edits made to them are what gets sent. BytesBody
 * wraps raw bytes as a request body.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.net.Uri;

import com.sankuai.meituan.retrofit2.ByteArrayRequestBody;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class RequestImpl implements Request2 {

    /**
     * headers() and query() return these maps themselves, so callers edit this object's state
     * directly.
     */
    public HashMap headers;
    public HashMap query;
    public RequestBodyImpl body;
    public String url;

    public RequestImpl(Request request) {
        this.url = request.url();
        request.method();
        this.headers = new HashMap();
        if (request.headers() != null) {
            Iterator iterator = request.headers().iterator();

            while (iterator.hasNext()) {
                Header header = (Header) iterator.next();
                // A repeated header name keeps only its last value.
                this.headers.put(header.getName(), header.getValue());
            }
        }

        this.query = new HashMap();
        Uri uri = Uri.parse(request.url());
        Set names = uri.getQueryParameterNames();
        if (names != null && !names.isEmpty()) {
            for (Iterator nameIterator = names.iterator(); nameIterator.hasNext(); ) {
                String name = (String) nameIterator.next();
                // getQueryParameter gives the first value of a repeated name, so a URL with
                // a=1&a=2 stores a=1.
                this.query.put(name, uri.getQueryParameter(name));
            }
        }

        // form fields are merged into the query map
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();

            for (int i = 0; i < formBody.size2(); ++i) {
                // Form fields overwrite URL parameters of the same name: URL a=1 with form field
                // a=3 leaves a=3.
                this.query.put(formBody.getName(i), formBody.getValue(i));
            }
        }

        if (request.body() != null) {
            // Any body, form or not, is wrapped, so body() is null only when the request has none.
            this.body = new RequestBodyImpl(request);
        }

    }

    public final Map<String, String> headers() {
        return this.headers;
    }

    public final Map<String, String> query() {
        return this.query;
    }

    public final Map<String, String> getHeaders() {
        return headers();
    }

    public final Map<String, String> params() {
        return query();
    }

    public final String getUrl() {
        return url();
    }

    public final Request2.Body body() {
        return this.body;
    }

    public final String url() {
        return this.url;
    }

    public static final class BytesBody implements Request2.Body {

        public ByteArrayRequestBody body;

        public BytesBody(byte[] bytes) {
            // Bytes are sent with content type application/plain; the cast relies on
            // createFromBytes returning a ByteArrayRequestBody.
            this.body = (ByteArrayRequestBody) RequestBodies.createFromBytes(bytes, "application/plain");
        }

        public final RequestBody requestBody() {
            return this.body;
        }
    }
}
