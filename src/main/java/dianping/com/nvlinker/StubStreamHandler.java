/*
 * Hands out stub-backed connections, StubHttpConnection for http and StubHttpsConnection for
 * https, all sharing this handler's NetworkStub.
 */
package dianping.com.nvlinker;

import dianping.com.nvlinker.stub.NetworkStub;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * class of java.net.URLStreamHandler implemented by Stub
 */
public final class StubStreamHandler extends URLStreamHandler {
    /**
     * Read from AppContextProvider once at construction.
     */
    public NetworkStub stub;

    public StubStreamHandler() {
        stub = AppContextProvider.getStub();
    }

    /**
     * Every request with an explicit proxy fails with UnsupportedOperationException.
     */
    public final URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        throw new UnsupportedOperationException("unsupported set proxy operation");
    }

    public final URLConnection openConnection(URL url) throws IOException {
        URLConnection conn = null;
        String scheme = url.getProtocol();

        // Exact string match, so a scheme such as "ftp" throws IllegalArgumentException.
        if (scheme.equals("http")) {
            conn = new StubHttpConnection(url, stub);
        } else if (scheme.equals("https")) {
            conn = new StubHttpsConnection(url, stub);
        } else {
            throw new IllegalArgumentException("Unexpected protocol: " + scheme);
        }

        return conn;
    }
}
