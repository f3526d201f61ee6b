// Stand-in for the Meizu push SDK's networking (vendor SDK, not served): runs requests over HttpURLConnection.
package com.meizu.cloud.pushsdk.e.f;

import com.meizu.cloud.pushsdk.e.d.l;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class a_2 {

    private a_2() {
    }

    /** Download: the body is written to the request's target file. */
    public static l a(com.meizu.cloud.pushsdk.e.b.a_2 request) throws com.meizu.cloud.pushsdk.e.c.a_2 {
        l response = run(request, "GET", null);
        if (response.b() < 400 && request.target != null) {
            try (OutputStream out = new FileOutputStream(request.target)) {
                out.write(response.body());
            } catch (IOException e) {
                throw new com.meizu.cloud.pushsdk.e.c.a_2(e);
            }
        }
        return response;
    }

    /** A plain request with the request's method and body. */
    public static l c(com.meizu.cloud.pushsdk.e.b.a_2 request) throws com.meizu.cloud.pushsdk.e.c.a_2 {
        return run(request, request.method == null ? "GET" : request.method, request.body);
    }

    /** Upload: the request's body is posted. */
    public static l d(com.meizu.cloud.pushsdk.e.b.a_2 request) throws com.meizu.cloud.pushsdk.e.c.a_2 {
        return run(request, "POST", request.body == null ? new byte[0] : request.body);
    }

    private static l run(com.meizu.cloud.pushsdk.e.b.a_2 request, String method, byte[] body) throws com.meizu.cloud.pushsdk.e.c.a_2 {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new l(code, bytes.toByteArray(), connection);
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            throw new com.meizu.cloud.pushsdk.e.c.a_2(e);
        }
    }
}
