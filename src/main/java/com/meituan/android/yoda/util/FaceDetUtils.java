/*
 * Builds a multipart/form-data body by hand and streams it over HttpURLConnection. The optional
 * headers go first, then each params entry and the token as text parts, then the image file as a
 * JPEG part, then the closing boundary. The status code is read only after the body stream has
 * closed, and the connection is disconnected on every path.
 */
package com.meituan.android.yoda.util;

import com.meituan.android.yoda.bean.UploadInfo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Uploads a captured face image with its form fields as a multipart POST. */
public final class FaceDetUtils {

    /**
     * Each part opens with two hyphens and this boundary; the body ends with it followed by two
     * more hyphens.
     */
    private static final String BOUNDARY = "----YodaFaceBoundary";

    private FaceDetUtils() {
    }

    /** The HTTP status of the upload, or -1 when it could not be sent. */
    public static int post(String url, Map<String, String> headers, Map params, String token, File image, UploadInfo info) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                if (params != null) {
                    for (Object key : params.keySet()) {
                        // Keys and values pass through String.valueOf, so a null value is sent as
                        // the text null.
                        writeField(out, String.valueOf(key), String.valueOf(params.get(key)));
                    }
                }
                if (token != null) {
                    writeField(out, "token", token);
                }
                // The file part is named file when the upload info gives no key.
                String fileKey = info.fileKey == null ? "file" : info.fileKey;
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                        + "\"; filename=\"" + image.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                try (InputStream in = new FileInputStream(image)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            }
            // Any failure, including a 15-second connect or read timeout, ends in -1 instead of an
            // exception.
            return connection.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The header lines go through writeBytes, which keeps only the low byte of each char, while
     * the value itself is encoded as UTF-8.
     */
    private static void writeField(DataOutputStream out, String name, String value) throws java.io.IOException {
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }
}
