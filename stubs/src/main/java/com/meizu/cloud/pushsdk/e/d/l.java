// Stand-in for the Meizu push SDK's networking (vendor SDK, not served): an HTTP answer.
package com.meizu.cloud.pushsdk.e.d;

public class l {

    private final int code;
    private final byte[] body;
    private final java.net.HttpURLConnection connection;

    public l(int code, byte[] body, java.net.HttpURLConnection connection) {
        this.code = code;
        this.body = body == null ? new byte[0] : body;
        this.connection = connection;
    }

    /** The HTTP status code. */
    public int b() {
        return code;
    }

    public byte[] body() {
        return body;
    }

    /** Lets go of the connection the answer came on. */
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
