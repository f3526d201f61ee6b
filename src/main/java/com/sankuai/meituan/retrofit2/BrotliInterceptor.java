/*
 * Decides per request whether to ask the server for Brotli as well as gzip, sets the
 * Accept-Encoding header itself, and then decodes the compressed response body. Brotli is
 * considered only while compression is enabled, the shared failure counter in CompressionConfig is
 * below its limit and Brotli is supported. Within that, an explicit request header, wildcard
 * whitelist rules checked through matchesPattern, or prefix rules from the blacklist set can
 * switch it on. The response is rewritten only when this interceptor chose the encoding: a "br"
 * body is read fully and decoded in memory, and a "gzip" body is wrapped in GzipResponseBody. Each
 * Brotli decode failure raises the shared counter, so enough failures stop later requests from
 * asking for Brotli.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.kernel.net.BrotliHelper;
import com.sankuai.meituan.kernel.net.IBrotliService;
import com.sankuai.meituan.retrofit2.ext.CompressionConfig;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import okio.Buffer;

public final class BrotliInterceptor implements Interceptor2 {

    public BrotliInterceptor() {
    }

    /* 通配符匹配，% 匹配任意字符串 */
    public final boolean matchesPattern(String s1, String s2) {
        // A null pattern never matches; a pattern without "%" needs exact equality.
        if (s2 == null) {
            return false;
        }
        if (!s2.contains("%")) {
            return s1.equals(s2);
        }
        if ("%".equals(s2)) {
            return true;
        }
        // The limit of -1 keeps trailing empty pieces, so "abc%" splits to ["abc", ""] and "%abc"
        // to ["", "abc"], which the two-piece cases below rely on.
        String[] arr = s2.split("%", -1);
        if (arr.length == 2) {
            if (arr[1].isEmpty()) {
                return s1.startsWith(arr[0]);
            }
            if (arr[0].isEmpty()) {
                return s1.endsWith(arr[1]);
            }
            // The length check stops prefix and suffix from sharing characters: "ab%ba" against
            // "aba" passes both startsWith and endsWith but fails because 3 < 4.
            return s1.startsWith(arr[0]) && s1.endsWith(arr[1]) && s1.length() >= (arr[0].length() + arr[1].length());
        }
        // "%x%" is a plain contains test, and "%%" (three empty pieces) matches everything.
        if (arr.length == 3 && arr[0].isEmpty() && arr[2].isEmpty()) {
            return arr[1].isEmpty() || s1.contains(arr[1]);
        }
        int startIndex = 0;
        if (!arr[0].isEmpty()) {
            if (!s1.startsWith(arr[0])) {
                return false;
            }
            startIndex = arr[0].length();
        }
        // Inner pieces must appear in order, each searched only after the end of the previous
        // match; empty pieces from adjacent "%%" are skipped.
        for (int i = 1; i < arr.length - 1; i++) {
            if (!arr[i].isEmpty()) {
                int newIndex = s1.indexOf(arr[i], startIndex);
                if (newIndex == -1) {
                    return false;
                }
                startIndex = newIndex + arr[i].length();
            }
        }
        // The last piece is checked with endsWith and must not overlap the pieces before it.
        return arr[arr.length - 1].isEmpty() || (s1.endsWith(arr[arr.length - 1]) && s1.length() - arr[arr.length - 1].length() >= startIndex);
    }

    @Override
    public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();

        boolean supportBrCompress = false;
        // All three gates must pass before any rule is looked at; otherwise the request only ever
        // asks for gzip.
        if (CompressionConfig.isEnabled() && CompressionConfig.exceptionCount.get() < CompressionConfig.maxExceptionCount() && BrotliHelper.isBrotliSupported()) {
            try {
                // The marker header value "1" forces Brotli for this request regardless of the
                // whitelist and blacklist.
                if ("1".equals(request.header("retrofit-enable-br"))) {
                    LogUtils.log("request enable br, url:" + request.url());
                    supportBrCompress = true;
                } else {
                    // 获取域名+path
                    URL url = new URL(request.url());
                    String urlPath = url.getHost() + url.getPath();
                    if (CompressionConfig.hasWhitelist()) {
                        Set<String> whitelist = CompressionConfig.whitelist();
                        if (urlPath != null && whitelist != null) {
                            Iterator<String> iterator = whitelist.iterator();
                            while (iterator.hasNext()) {
                                String rule = iterator.next();
                                if (this.matchesPattern(urlPath, rule)) {
                                    supportBrCompress = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Blacklist entries are consulted only when no whitelist rule matched, and
                    // here they switch Brotli on: "*" enables it for every URL, any other entry by
                    // plain prefix.
                    if (!supportBrCompress) {
                        Set<String> blacklist = CompressionConfig.blacklist();
                        if (urlPath != null && blacklist != null) {
                            if (blacklist.contains("*")) {
                                // "*" 表示任意地址都走br
                                supportBrCompress = true;
                            } else {
                                // 前缀匹配的地址走br
                                Iterator<String> iterator = blacklist.iterator();
                                while (iterator.hasNext()) {
                                    String rule = iterator.next();
                                    if (rule != null && urlPath.startsWith(rule)) {
                                        supportBrCompress = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in rule checking, such as a malformed URL, is printed and the
                // request still goes ahead; supportBrCompress keeps the value it had when the
                // failure happened.
                System.out.println("supportBrCompress exception: " + e);
            }
        }

        boolean hasGziped = false;
        // The encoding is chosen only when the caller set no Accept-Encoding and this is not a
        // Range request; otherwise the request is sent unchanged and the response is returned as
        // is.
        if (request.header("Accept-Encoding") == null
                && request.header("Range") == null) {
            //添加请求头
            Request.Builder builder = request.newBuilder();
            if (supportBrCompress) {
                /* 先去掉标识header */
                if (request.header("retrofit-enable-br") != null) {
                    builder.removeHeader("retrofit-enable-br");
                }
                builder.header("Accept-Encoding", "gzip,br");
            } else {
                builder.header("Accept-Encoding", "gzip");
            }
            request = builder.build();
            // Records that this interceptor picked the encoding, which is the condition for
            // decoding the response body below.
            hasGziped = true;
        }

        RawResponse response = chain.proceed(request);

        // The Brotli path needs all four conditions: Brotli was offered, this interceptor set the
        // header, the server answered "br", and the response has a body for this method.
        if (supportBrCompress && hasGziped
                && "br".equalsIgnoreCase(ErrorChecker.headerValue("Content-Encoding", response.headers()))
                && ErrorChecker.hasBody(request.method(), response)) {

            // Both modes decode the whole body into one byte array; they differ only in how the
            // new body and response are built.
            if (CompressionConfig.isBodyBytesMode()) {
                /* 流式转换为bytes */
                String responseUrl = response.url();
                String responseReason = response.reason();
                int responseCode = response.code();
                Headers2.HeadersBuilder responseHeadersBuilder = Headers2.fromList(response.headers()).newBuilder();
                // The returned body is already decoded, so the original encoding and compressed
                // length no longer describe it.
                responseHeadersBuilder.removeAll("Content-Encoding");
                responseHeadersBuilder.removeAll("Content-Length");
                Headers2 responseHeaders = responseHeadersBuilder.build();
                ResponseBody originResponseBody = response.body();
                InputStream originStream = originResponseBody.source();
                byte[] resultBytes;
                /* 使用brotli解码 */
                try (okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(originStream))) {
                    Buffer buffer = new Buffer();
                    source.readAll(buffer);
                    resultBytes = BrotliHelper.decode(buffer.readByteArray());
                    buffer.close();
                } catch (IBrotliService.BrotliException brotliException) {
                    // The shared counter is the one compared with maxExceptionCount in the gate
                    // above, and the exception is still thrown to the caller.
                    int exceptionCount = CompressionConfig.exceptionCount.incrementAndGet();
                    LogUtils.log("createBrDecompressInputStream exception code: " + brotliException.getErrorCode() + ", msg: " + brotliException.getMessage() + ", exceptionCount:" + exceptionCount);
                    throw brotliException;
                } catch (IOException ioException) {
                    // A read failure is passed on to the caller.
                    throw ioException;
                }
                ByteArrayResponseBody newResponseBody = new ByteArrayResponseBody(originResponseBody, resultBytes);
                return new ResponseRecord(responseUrl, responseCode, responseReason, responseHeaders, newResponseBody);

            } else {
                String responseUrl = response.url();
                String responseReason = response.reason();
                int responseCode = response.code();
                Headers2.HeadersBuilder responseHeadersBuilder = Headers2.fromList(response.headers()).newBuilder();
                responseHeadersBuilder.removeAll("Content-Encoding");
                responseHeadersBuilder.removeAll("Content-Length");
                Headers2 responseHeaders = responseHeadersBuilder.build();
                ResponseBody originResponseBody = response.body();
                ResponseBody.ResponseBodyBuilder decompressResponseBodyBuilder = new ResponseBody.ResponseBodyBuilder(originResponseBody);
                decompressResponseBodyBuilder.setContentType(originResponseBody.contentType());
                // -1 marks the decoded length as unknown.
                decompressResponseBodyBuilder.setContentLength(-1L);
                InputStream originStream = originResponseBody.source();
                InputStream brDecompressInputStream;
                /* 使用brotli解码 */
                try (okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(originStream))) {
                    Buffer buffer = new Buffer();
                    source.readAll(buffer);
                    byte[] resultBytes = BrotliHelper.decode(buffer.readByteArray());
                    buffer.close();
                    brDecompressInputStream = new ByteArrayInputStream(resultBytes);
                } catch (IBrotliService.BrotliException brotliException) {
                    int exceptionCount = CompressionConfig.exceptionCount.incrementAndGet();
                    LogUtils.log("createBrDecompressInputStream exception code: " + brotliException.getErrorCode() + ", msg: " + brotliException.getMessage() + ", exceptionCount:" + exceptionCount);
                    throw brotliException;
                } catch (IOException ioException) {
                    throw ioException;
                }

                decompressResponseBodyBuilder.setSource(brDecompressInputStream);
                ResponseBody newResponseBody = decompressResponseBodyBuilder.build();
                RawResponse.Builder responseBuilder = new RawResponse.Builder();
                responseBuilder.url(responseUrl);
                responseBuilder.code(responseCode);
                responseBuilder.reason(responseReason);
                responseBuilder.headers(responseHeaders.getHeaders());
                responseBuilder.body(newResponseBody);
                return responseBuilder.build();
            }

        } else if (hasGziped
                && "gzip".equalsIgnoreCase(ErrorChecker.headerValue("Content-Encoding", response.headers()))
                && ErrorChecker.hasBody(request.method(), response)) {
            String responseUrl = response.url();
            String responseReason = response.reason();
            int responseCode = response.code();
            Headers2.HeadersBuilder responseHeadersBuilder = Headers2.fromList(response.headers()).newBuilder();
            responseHeadersBuilder.removeAll("Content-Encoding");
            responseHeadersBuilder.removeAll("Content-Length");
            Headers2 responseHeaders = responseHeadersBuilder.build();
            ResponseBody originResponseBody = response.body();
            GzipResponseBody newResponseBody = new GzipResponseBody(originResponseBody);
            ResponseRecord responseRecord = new ResponseRecord(responseUrl, responseCode, responseReason, responseHeaders, newResponseBody);
            return responseRecord;
        } else {
            // Any other response, including one with no body or an encoding this interceptor did
            // not request, is passed through untouched.
            return response;
        }
    }
}
