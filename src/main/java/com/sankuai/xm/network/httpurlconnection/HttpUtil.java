/*
 * Static helpers that each run one blocking GET, POST, PUT or DELETE and gather the outcome into
 * an HttpResult. Each verb builds a connection through createConnection, which sets timeouts,
 * default JSON/gzip headers and the caller's headers. It then sets the method, connects, writes
 * the body for POST and PUT, and reads the status, the headers and the decoded text through
 * readResponse. Codes 200, 201 and 204 put the text in body, and any other code puts it in
 * errorBody. The connection is disconnected in a finally block, and exceptions reach the caller.
 */
package com.sankuai.xm.network.httpurlconnection;

import android.text.TextUtils;

import com.sankuai.xm.base.util.CountingInputStream;
import com.sankuai.xm.log.Logger2;
import com.sankuai.xm.network.http.HttpConnectionFactory;
import com.sankuai.xm.network.http.RequestBodyWriter;
import com.sankuai.xm.network.systemhttp.HttpConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * @ClassName: HttpUtil
 * @Description: Http请求
 */
public final class HttpUtil {

    /**
     * HTTP请求结果
     */
    public static final class HttpResult {
        /**
         * Filled only when the status is not 200, 201 or 204; otherwise it stays "".
         */
        public String errorBody = "";
        /**
         * Starts at 200 and is overwritten by the real response code, so a result with this
         * default only comes from a fresh instance.
         */
        public int statusCode = HttpURLConnection.HTTP_OK;
        public String body = "";
        /**
         * Replaced wholesale by the connection's header map, so this empty map is only seen on a
         * fresh instance.
         */
        public Map<String, List<String>> headers = new HashMap<String, List<String>>();
        /**
         * Set by readResponse only after the whole stream is read, so it stays 0 when the stream
         * is null or reading fails.
         */
        public long bytesRead = 0; // 回包字节数

        public HttpResult() {
        }

        public final String getErrorBody() {
            return errorBody;
        }

        public final long getBytesRead() {
            return bytesRead;
        }

        /**
         * 获取HTTP状态码
         */
        public final int getStatusCode() {
            return statusCode;
        }

        /**
         * 获取http回包中的头信息
         */
        public final Map<String, List<String>> getHeaders() {
            return headers;
        }

        /**
         * 获取http请求返回内容
         */
        public final String getBody() {
            return body;
        }
    }

    /**
     * get请求
     */
    public static HttpResult get(final String url, final Map<String, String> headers, int timeout, int readTimeout) throws Exception {
        // The status and headers are stored before the body is read, so they are already set even
        // if readResponse throws.
        HttpResult result = new HttpResult();
        HttpConnection conn = null;
        try {
            conn = createConnection(url, headers, timeout, readTimeout);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            result.statusCode = responseCode;
            result.headers = conn.getHeaderFields();
            String response = readResponse(conn, result);

            // A 204 normally has no body, so body ends up "" through readResponse's empty-stream
            // path or an empty read.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED ||
                    responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                result.body = response;
            } else {
                result.errorBody = response;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * post请求
     */
    public static HttpResult post(final String url, final String postData, final Map<String, String> headers, int timeout, int readTimeout)
        throws Exception {
        HttpResult result = new HttpResult();

        HttpConnection conn = null;
        try {
            // Content-Length comes from postData.getBytes() in the default charset. For example,
            // "abc" gives 3, and null or "" gives 0.
            int length = 0;
            if (!TextUtils.isEmpty(postData))
                length = postData.getBytes().length;
            conn = createConnection(url, headers, timeout, readTimeout);
            conn.enableOutput();
            conn.setRequestMethod("POST");
            // Request properties are set before connect(), because headers can no longer change
            // once the connection is open.
            conn.setRequestProperty("Content-Length", "" + length);
            conn.connect();
            // A null postData becomes an empty array, which matches the length of 0 declared
            // above.
            final byte[] writeBody = postData == null ? new byte[0] : postData.getBytes();
            // Write failures are only logged, so execution still goes on to read the response
            // code.
            conn.writeBody(new RequestBodyWriter() {
                @Override
                public void writeTo(OutputStream out) {
                    try {
                        out.write(writeBody);
                        out.flush();
                    } catch (Exception e) {
                        Logger2.d("HttpRequest", e);
                    }
                }
            });
            // Reading the response code after the body is written is what makes the request
            // complete.
            int responseCode = conn.getResponseCode();
            result.statusCode = responseCode;
            result.headers = conn.getHeaderFields();
            String response = readResponse(conn, result);
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED ||
                    responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                result.body = response;
            } else {
                result.errorBody = response;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * put请求
     */
    public static HttpResult put(final String url, final String postData, final Map<String, String> headers, int timeout, int readTimeout)
        throws Exception {
        HttpResult result = new HttpResult();
        HttpConnection conn = null;
        try {
            int length = 0;
            if (!TextUtils.isEmpty(postData))
                length = postData.getBytes().length;
            conn = createConnection(url, headers, timeout, readTimeout);
            conn.enableOutput();
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Content-Length", "" + length);
            conn.connect();
            // As in post, a null body is sent as zero bytes, matching Content-Length 0.
            final byte[] writeBody = postData == null ? new byte[0] : postData.getBytes();
            conn.writeBody(new RequestBodyWriter() {
                @Override
                public void writeTo(OutputStream out) {
                    try {
                        out.write(writeBody);
                        out.flush();
                    } catch (Exception e) {
                        // Unlike post, a write failure here is printed rather than logged, and the
                        // call still goes on to read the response.
                        e.printStackTrace();
                    }
                }
            });
            int responseCode = conn.getResponseCode();
            result.statusCode = responseCode;
            result.headers = conn.getHeaderFields();
            String response = readResponse(conn, result);
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED ||
                    responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                result.body = response;
            } else {
                result.errorBody = response;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * delete请求
     */
    public static HttpResult delete(final String url, final Map<String, String> headers, int timeout, int readTimeout) throws Exception {
        HttpResult result = new HttpResult();
        HttpConnection conn = null;
        try {
            // Same flow as get, with no request body.
            conn = createConnection(url, headers, timeout, readTimeout);
            conn.setRequestMethod("DELETE");
            conn.connect();
            int responseCode = conn.getResponseCode();
            result.statusCode = responseCode;
            result.headers = conn.getHeaderFields();
            String response = readResponse(conn, result);

            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED ||
                    responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                result.body = response;
            } else {
                result.errorBody = response;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * create connection
     */
    public static HttpConnection createConnection(final String url, final Map<String, String> headers, int timeout, int readTimeout) throws Exception  {
        // The timeout values are passed through unchanged to the connection returned by the
        // factory.
        HttpConnection conn = HttpConnectionFactory.create(url);

        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(readTimeout);

        // The defaults are set first, so caller headers with the same name replace them. For
        // example, passing Content-Type "text/plain" overrides application/json.
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Accept-Encoding", "gzip");

        // 设置传入header
        if (headers != null) {
            // Each caller entry is applied in the map's iteration order. A null headers map adds
            // nothing beyond the defaults.
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
        return conn;
    }

    /**
     * read response stream into string
     */
    public static String readResponse(final HttpConnection conn, HttpResult result) throws Exception
    {
        // Returns the error object's text when there is no input stream, "" when there is no error
        // either, and otherwise the decoded body.
        InputStream stream = null;
        InputStream in = null;
        GZIPInputStream gzipInputStream = null;
        try {
            stream = conn.getInputStream();
            if (stream == null) {
                if (conn.getError() != null) {

                    String errorMsg = conn.getError().toString();

                    return errorMsg;
                }
                return "";
            }

            // The counter wraps the raw stream before any gzip layer, so bytesRead counts the
            // compressed bytes received rather than the decompressed length.
            CountingInputStream counterStream = new CountingInputStream(stream);

            // Decompression is chosen only when the Content-Encoding header equals "gzip",
            // ignoring case; a missing header falls through to the plain stream.
            if ("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
                gzipInputStream = new GZIPInputStream(counterStream);
                in = gzipInputStream;
            } else {
                in = counterStream;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            result.bytesRead = counterStream.getByteCount();

            return builder.toString();
        } finally {
            // The raw stream is closed first and then its wrappers. When there is no gzip, in is
            // the counting stream over the same source.
            if (stream != null) {
                stream.close();
            }
            if (in != null) {
                in.close();
            }
            if (gzipInputStream != null) {
                gzipInputStream.close();
            }
        }
    }
}
