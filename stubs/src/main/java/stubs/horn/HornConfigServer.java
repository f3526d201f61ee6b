package stubs.horn;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * STAND-IN for the remote config (Horn) server, which can't be had: a small HTTP server on
 * 127.0.0.1 that answers GET /horn/KEY with the config of that key from a data file
 * (stubs/data/horn-configs.json, or the file named by the system property {@code horn.data}):
 * {"configs": {KEY: config}, "debugConfigs": {KEY: config}}; a request with debug=true takes the
 * debug config where there is one. A key with no config is a 404. It publishes its base URL in the
 * system property {@code horn.url}, which the app's Horn client reads.
 */
public final class HornConfigServer {
    public static final String URL_PROPERTY = "horn.url";

    private final JsonObject data;
    private HttpServer server;

    public HornConfigServer(JsonObject data) {
        this.data = data;
    }

    public static HornConfigServer start() throws IOException {
        String file = System.getProperty("horn.data", "stubs/data/horn-configs.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        HornConfigServer s = new HornConfigServer(data);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/horn/", s::handle);
        s.server.start();
        System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
        return s;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(URL_PROPERTY);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/horn/".length()), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        boolean debug = query != null && ("&" + query + "&").contains("&debug=true&");
        JsonElement config = null;
        if (debug && data.has("debugConfigs")) {
            config = data.getAsJsonObject("debugConfigs").get(key);
        }
        if (config == null && data.has("configs")) {
            config = data.getAsJsonObject("configs").get(key);
        }
        byte[] body = config == null ? new byte[0] : config.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(config == null ? 404 : 200, config == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
