/*
 * Builds one comma-separated log line per call in a LogBuffer held by the instance. The request
 * summary and headers are written first. After the chain returns, a timing prefix is put in front,
 * and then the response headers, code and length are added. Every call made through the same
 * instance writes into the same buffer. flush() hands the collected text to LogUtils. Because
 * LogBuffer refuses any addition that would pass 4096 characters, later parts can be lost.
 */
package com.sankuai.meituan.retrofit2;

import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class LogInterceptor implements Interceptor2 {

    /**
     * The pattern puts milliseconds after a colon, for example 12:30:05:123.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);

    public final String tag;
    public final LogBuffer buffer = new LogBuffer();

    public LogInterceptor(String tag) {
        this.tag = tag;
    }

    /**
     * Skips null or empty parts. It adds the ", " separator only when the buffer already holds
     * text, so the first part has no leading comma.
     */
    public final void appendPart(String part) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        if (buffer.length() > 0) {
            buffer.appendText(", ");
        }
        buffer.appendText(part);
    }

    /**
     * Returns the value of the last "enqueue-time" header, or null if there is none. Headers are
     * written as {"name":"value",...} with no comma before the first entry.
     */
    public final String logRequest(Request request) {
        appendPart("tunnel: " + tag);
        appendPart(request.method());
        appendPart(request.url());
        appendPart("reqBody: " + (request.body() != null ? request.body().contentLength() : "null"));
        final List<Header> headers = request.headers();
        StringBuilder builder = new StringBuilder("reqHeaders: {");
        String enqueueTime = null;
        for (int i = 0; i < headers.size(); i++) {
            Header header = headers.get(i);
            if ("enqueue-time".equals(header.getName())) {
                enqueueTime = header.getValue();
            }
            if (i > 0) {
                builder.append(",");
            }
            builder.append("\"").append(header.getName()).append("\":\"").append(header.getValue()).append("\"");
        }
        builder.append("}");
        appendPart(builder.toString());
        return enqueueTime;
    }

    public final void logResponse(RawResponse response) {
        final List<Header> headers = response.headers();
        StringBuilder builder = new StringBuilder("respHeaders: {");
        for (int i = 0; i < headers.size(); i++) {
            Header header = headers.get(i);
            if (i > 0) {
                builder.append(",");
            }
            builder.append("\"").append(header.getName()).append("\":\"").append(header.getValue()).append("\"");
        }
        builder.append("}");
        appendPart(builder.toString());
        appendPart("respCode: " + response.code());
        // This dereferences response.body(), so a null body throws here, and intercept() catches
        // it.
        appendPart("respContentLength: " + response.body().contentLength());
    }

    public final void flush() {
        String logContent = buffer.toString();
        if (!TextUtils.isEmpty(logContent)) {
            LogUtils.log(buffer.toString());
        }
    }

    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request == null) {
            return chain.proceed(null);
        }
        // URLs that LogUtils marks to skip go straight down the chain and nothing is logged for
        // them.
        if (LogUtils.shouldSkip(request.url())) {
            return chain.proceed(request);
        }

        StringBuilder builder = new StringBuilder();
        // The value stays -1 if logRequest throws before the clock is read. The timing prefix is
        // then left out.
        long startTime = -1;
        try {
            String enqueueTimeStr = logRequest(request);
            startTime = System.currentTimeMillis();
            try {
                if (!TextUtils.isEmpty(enqueueTimeStr)) {
                    // The header is taken as epoch milliseconds. For example, a header of 1000
                    // with a start time of 1250 writes "enqueueTime: 250, ". A header that cannot
                    // be parsed is ignored without a message.
                    builder.append("enqueueTime: " + (startTime - Long.parseLong(enqueueTimeStr)) + ", ");
                }
            } catch (Throwable throwable) {
            }
            builder.append("start: " + dateFormat.format(startTime));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Exceptions from the chain are not caught here, so they reach the caller and nothing is
        // logged for the response.
        RawResponse response = chain.proceed(request);
        if (startTime > -1) {
            try {
                builder.append(", cost: " + (System.currentTimeMillis() - startTime) + "ms" + ", ");
                // The timing is put in front so the line reads "enqueueTime: .., start: .., cost:
                // Nms, tunnel: ..". The trailing ", " joins it to the request part.
                buffer.prependText(builder);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        try {
            // Logging failures are only printed, so the response is still returned.
            logResponse(response);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return response;
    }

}
