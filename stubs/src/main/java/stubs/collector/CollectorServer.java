/*
 * Stand-in for the monitoring collectors (Babel log upload, crash report upload, monitor (CAT)
 * upload, launch-defender reports), which can't be had here. A plain HTTP server on this machine that accepts every POST, keeps each body with its
 * path, and answers 200. Point the app's uploads at it with the system properties
 * babel.report.url, crashreporter.report.url, cat.report.url and launch.report.url (see CollectorServer#start).
 */
package stubs.collector;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CollectorServer implements AutoCloseable {
    /** One received upload. */
    public static final class Upload {
        public final String path;
        public final String body;

        Upload(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();

    private CollectorServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the loopback address; port 0 picks a free one. */
    public static CollectorServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CollectorServer collector = new CollectorServer(http);
        http.createContext("/", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                body = buffer.toByteArray();
            }
            synchronized (collector.uploads) {
                collector.uploads.add(new Upload(exchange.getRequestURI().getPath(), new String(body, StandardCharsets.UTF_8)));
                collector.uploads.notifyAll();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        return collector;
    }

    /** Base URL, e.g. http://127.0.0.1:PORT */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** Sets the upload settings of the monitors to this server. */
    public void pointMonitorsHere() {
        System.setProperty("babel.report.url", url() + "/babel");
        System.setProperty("crashreporter.report.url", url() + "/crash");
        System.setProperty("cat.report.url", url() + "/cat");
        System.setProperty("metricx.upload.url", url() + "/metricx");
        System.setProperty("launch.report.url", url() + "/launch");
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** Waits until an upload whose path starts with the prefix and whose body holds the text arrives. */
    public Upload await(String pathPrefix, String text, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        synchronized (uploads) {
            while (true) {
                for (Upload upload : uploads) {
                    if (upload.path.startsWith(pathPrefix) && upload.body.contains(text)) {
                        return upload;
                    }
                }
                long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
                if (left <= 0) {
                    return null;
                }
                uploads.wait(left);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs standalone: prints each upload as it arrives. */
    public static void main(String[] args) throws Exception {
        CollectorServer collector = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("collector at " + collector.url());
        int seen = 0;
        while (true) {
            List<Upload> all = collector.uploads();
            for (; seen < all.size(); seen++) {
                System.out.println(all.get(seen));
            }
            Thread.sleep(500);
        }
    }
}
