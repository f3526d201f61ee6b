/*
 * Blocking HTTP helpers for the uploader. postJson sends a string map as a JSON body and returns
 * the response text only on status 200, otherwise null; putFile streams a file as the raw body of
 * a PUT and returns whether the status was 200. Both wrap the connection with
 * ConnectionWrapper.wrap, use 10-second connect and read timeouts, turn every exception into a
 * printed stack trace and a null or false result, and close their streams and disconnect in
 * finally.
 */
package com.meituan.android.common.moon.function.upload;

import android.text.TextUtils;

import com.meituan.metrics.traffic.hurl.ConnectionWrapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public final class HttpUploader {

    public static boolean putFile(String url, String zipFilePath) {
        // An empty path or an absent file fails before any connection is opened.
        if (TextUtils.isEmpty(zipFilePath)) {
            return false;
        }

        File logFile = new File(zipFilePath);
        if (!logFile.exists()) {
            return false;
        }

        HttpURLConnection connection = null;
        DataOutputStream output = null;
        try {
            connection = (HttpURLConnection) ConnectionWrapper.wrap(new URL(url).openConnection());
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("content-type", "application/zip");
            // getOutputStream connects, so the method and headers must be set before this line.
            output = new DataOutputStream(connection.getOutputStream());

            FileInputStream fileInputStream = new FileInputStream(logFile);
            try {
                // Copies in 4096-byte chunks so the whole file is never held in memory.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fileInputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
            } finally {
                // Closes the file even when a write fails; the exception still reaches the outer
                // catch.
                fileInputStream.close();
            }
            output.flush();
            // Waits for the reply; only 200 counts as success, so 201 or 204 return false.
            int responseCode = connection.getResponseCode();
            return responseCode == 200;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String postJson(String url, Map<String, String> params) {
        String responseJson = null;
        HttpURLConnection connection = null;
        DataOutputStream output = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) ConnectionWrapper.wrap(new URL(url).openConnection());
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
            output = new DataOutputStream(connection.getOutputStream());

            JSONObject requestParams = new JSONObject();
            for (Map.Entry<String, String> kv : params.entrySet()) {
                // Entries with a null or empty key or value are dropped, e.g. a uuid entry with an
                // empty value sends no uuid field.
                if (null != kv && !TextUtils.isEmpty(kv.getKey()) && !TextUtils.isEmpty(kv.getValue())) {
                    requestParams.put(kv.getKey(), kv.getValue());
                }
            }

            // An empty map still serialises to {}, so a body is always written, encoded with the
            // platform default charset by getBytes.
            if (!TextUtils.isEmpty(requestParams.toString())) {
                output.write(requestParams.toString().getBytes());
            }

            // For any status but 200 the body is not read and null is returned.
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                inputStream = connection.getInputStream();
                responseJson = readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseJson;
    }

    /**
     * Reads to end of stream and decodes with the platform default charset; the stream is closed
     * here on success only, and postJson's finally also closes it.
     */
    public static String readStream(InputStream inputStream) {

        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }

            bout.close();
            inputStream.close();

            byte[] data = bout.toByteArray();
            return new String(data);

        } catch (Exception e) {
            // Any read error yields null, which postJson passes on like a failed request.
            return null;
        }
    }

}
