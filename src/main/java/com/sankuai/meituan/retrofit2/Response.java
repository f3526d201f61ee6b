/*
 * Pairs a raw response with its outcome. success keeps the converted body and requires a
 * successful code; error keeps the unconverted error body and requires an unsuccessful one. As a
 * result, errorBody is non-null exactly when the response is unsuccessful.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.List;
import java.util.Objects;

/** A converted HTTP response: the raw response and either the body or the error body. */
public final class Response<T> {
    private final RawResponse rawResponse;
    private final T body;
    private final ResponseBody errorBody;

    private Response(RawResponse rawResponse, T body, ResponseBody errorBody) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
    }

    /**
     * body may be null here; only rawResponse is required.
     */
    public static <T> Response<T> success(T body, RawResponse rawResponse) {
        Objects.requireNonNull(rawResponse, "rawResponse == null");
        if (!Utils2.isSuccessful(rawResponse.code())) {
            throw new IllegalArgumentException("rawResponse must be successful response");
        }
        return new Response<>(rawResponse, body, null);
    }

    /**
     * Both arguments are required, and a successful code is rejected, so a success cannot be
     * recorded as an error.
     */
    public static <T> Response<T> error(ResponseBody body, RawResponse rawResponse) {
        Objects.requireNonNull(body, "body == null");
        Objects.requireNonNull(rawResponse, "rawResponse == null");
        if (Utils2.isSuccessful(rawResponse.code())) {
            throw new IllegalArgumentException("rawResponse should not be successful response");
        }
        return new Response<>(rawResponse, null, body);
    }

    public RawResponse raw() {
        return rawResponse;
    }

    /**
     * These accessors read straight through to the raw response.
     */
    public int code() {
        return rawResponse.code();
    }

    public String message() {
        return rawResponse.reason();
    }

    public String url() {
        return rawResponse.url();
    }

    public List<Header> headers() {
        return rawResponse.headers();
    }

    public boolean isSuccessful() {
        return Utils2.isSuccessful(rawResponse.code());
    }

    public T body() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        // Only the code and URL are printed; the body is not touched.
        return "Response{code=" + code() + ", url=" + url() + "}";
    }
}
