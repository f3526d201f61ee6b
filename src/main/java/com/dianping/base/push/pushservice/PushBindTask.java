/*
 * Sends one POST that binds a third-party push token to this app's push token, and on success
 * stores both tokens in preferences. run() builds a JSON body from the type and token, picks the
 * endpoint by environment, sets headers and 15-second timeouts, writes the body, reads the whole
 * response and then branches on the status code. If a monitor is set, a "pushbind" metric is
 * reported with the status and elapsed time, or with status -100 when an exception occurs. The
 * connection, reader and output stream are released on each exit path.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.metrics.traffic.hurl.ConnectionWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance describes one bind attempt: all four fields are final and set only in the
 * constructor.
 */
public final class PushBindTask implements Runnable {

    public final int thirdType;
    public final String thirdToken;
    public final Context context;
    public final String pushToken;

    public PushBindTask(int thirdType, String thirdToken, Context context, String pushToken) {
        this.thirdType = thirdType;
        this.thirdToken = thirdToken;
        this.context = context;
        this.pushToken = pushToken;
    }

    @Override
    public final void run() {
        JSONObject body = new JSONObject();
        // If a put fails, the failure is swallowed and the request is still sent with whatever the
        // body holds.
        try {
            body.put("thirdtype", this.thirdType);
            body.put("thirdtoken", this.thirdToken);
        } catch (JSONException e) {
            e.toString();
        }
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        BufferedReader reader = null;
        try {
            URL url;
            // The endpoint is chosen per call from the context, so a change of environment takes
            // effect on the next task.
            if (PushConfig.envConfig.isTestEnv(this.context)) {
                url = new URL("https://push-beta.example/sdkapi/bind");
            } else {
                url = new URL("https://push.example/sdkapi/bind");
            }
            // The wrapped connection must still be an HttpURLConnection; a failed cast is caught
            // below and reported as status -100.
            connection = (HttpURLConnection) ConnectionWrapper.wrap(url.openConnection());
            connection.setRequestProperty("PushToken", this.pushToken);
            connection.setRequestProperty("SdkVersion", "4061700");
            connection.setRequestProperty("AppName", PushEntry.appConfig.getAppName());
            connection.setRequestProperty("PhoneType", String.valueOf(1));
            connection.setRequestProperty("appmode", "0");
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Headers, method and timeouts must all be set before connect(); setting them
            // afterwards throws.
            connection.connect();
            outputStream = connection.getOutputStream();
            // The timer starts after connecting, so the reported duration covers writing the body
            // and reading the response but not connection setup.
            long startTimes = SystemClock.elapsedRealtime();
            outputStream.write(body.toString().getBytes("UTF-8"));
            InputStream inputStream = connection.getInputStream();
            // The response is decoded with the device's default charset, while the request body is
            // written as UTF-8.
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
            StringBuilder builder = new StringBuilder();
            for (; ; ) {
                String line = reader.readLine();
                if (null == line) {
                    break;
                }
                builder.append(line);
            }
            // Only status 200 stores the tokens; a failure while writing preferences is caught so
            // the metric below is still reported.
            if (connection.getResponseCode() == 200) {
                try {
                    PushPreferences.getInstance(this.context).putString("remotepushtoken", this.pushToken);
                    PushPreferences.getInstance(this.context).putString("remotethirdtoken", this.thirdToken);
                } catch (Exception prefsException) {
                    prefsException.toString();
                }
            } else if (connection.getResponseCode() == 400) {
            } else {
                connection.getResponseCode();
            }
            if (PushConfig.getMonitor() != null) {
                // Example: if the body write starts at 1000 ms of elapsedRealtime and reading ends
                // at 1350 ms, the duration reported is 350.
                PushConfig.getMonitor().pv4(0L, "pushbind", 0, 0, connection.getResponseCode(), 0, 0, (int) (SystemClock.elapsedRealtime() - startTimes), null, url.getHost(), 1);
            }
            connection.getResponseCode();
        } catch (Exception e) {
            // This path reports status -100 with the exception text where the host would go, then
            // cleans up and returns normally; if reporting throws, the inner handler cleans up and
            // rethrows.
            try {
                // Report the failed bind with status -100
                if (PushConfig.getMonitor() != null) {
                    PushConfig.getMonitor().pv4(0L, "pushbind", 0, 0, -100, 0, 0, 0, null, e.toString(), 1);
                }
                e.toString();
            } catch (Throwable t) {
                if (null != connection) {
                    connection.disconnect();
                }
                try {
                    if (null != reader)
                        reader.close();
                    if (null != outputStream)
                        outputStream.close();
                } catch (IOException closeException) {
                    closeException.toString();
                }
                throw t;
            }
            if (null != connection) {
                connection.disconnect();
            }
            try {
                if (null != reader) {
                    reader.close();
                }
                if (null != outputStream) {
                    outputStream.close();
                }
            } catch (IOException closeException) {
                closeException.toString();
            }
            return;
        } catch (Throwable t) {
            // Throwables that are not Exceptions get the same cleanup and are rethrown to the
            // caller.
            if (null != connection) {
                connection.disconnect();
            }
            try {
                if (null != reader)
                    reader.close();
                if (null != outputStream)
                    outputStream.close();
            } catch (IOException closeException) {
                closeException.toString();
            }
            throw t;
        }
        // Normal-path cleanup: if closing the reader throws, the output stream is not closed and
        // the IOException is swallowed.
        if (null != connection)
            connection.disconnect();
        try {
            if (null != reader) {
                reader.close();
            }
            if (null != outputStream) {
                outputStream.close();
            }
            return;
        } catch (IOException closeException) {
            closeException.toString();
            return;
        }
    }
}
