package com.meituan.retail.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the object store (S3-style) that the upload component sends files to, and for a
 * business's auth server, which can't be had: a small local HTTP server on 127.0.0.1.
 * POST /auth (form bucketName, stringToSign) signs for one credential pair: {"success":true,
 * "auth":"AWS ak:signature"}. PUT /bucket/key checks the request's "AWS ak:signature" (HMAC-SHA1
 * of method, Content-MD5, Content-Type, Date, the x-amz- headers and /bucket/key; an
 * x-amz-security-token must be the pair's token when sent) and stores the bytes, answering its MD5
 * as ETag; a bad signature is a 403 with an XML Error. GET /bucket/key answers a stored object.
 * It publishes its base URL in the system property mss.endpoint, where the upload client reads it.
 */
public final class ObjectStoreServer {
    public static final String ENDPOINT_PROPERTY = "mss.endpoint";

    private final String accessKey;
    private final String secretKey;
    private final String token;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private HttpServer server;

    public ObjectStoreServer(String accessKey, String secretKey, String token) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.token = token;
    }

    /** Starts on a free port of 127.0.0.1 and publishes the endpoint. */
    public ObjectStoreServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(ENDPOINT_PROPERTY, url());
        return this;
    }

    public void stop() {
        System.clearProperty(ENDPOINT_PROPERTY);
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored bytes of bucket/key, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get("/" + bucket + "/" + key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = readAll(exchange.getRequestBody());
        if ("POST".equals(method) && "/auth".equals(path)) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            String toSign = form.get("stringToSign");
            answer(exchange, 200, "application/json", toSign == null
                    ? "{\"success\":false}"
                    : "{\"success\":true,\"auth\":\"" + authorization(accessKey, secretKey, toSign) + "\"}");
        } else if ("PUT".equals(method)) {
            String expected = authorization(accessKey, secretKey, stringToSign(exchange, path));
            String sentToken = exchange.getRequestHeaders().getFirst("x-amz-security-token");
            // A PUT without an x-amz-security-token header passes here, while S3 refuses a request
            // signed with temporary credentials that lacks the token.
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    || (sentToken != null && !sentToken.equals(token))) {
                answer(exchange, 403, "application/xml", "<Error><Code>SignatureDoesNotMatch</Code>"
                        + "<Message>The request signature does not match</Message><Resource>" + path + "</Resource></Error>");
                return;
            }
            objects.put(path, body);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if ("GET".equals(method) && objects.containsKey(path)) {
            byte[] data = objects.get(path);
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        } else {
            // Any other method, such as DELETE or HEAD, gets this 404 here, whereas S3 serves
            // both.
            answer(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code><Resource>" + path + "</Resource></Error>");
        }
    }

    /** Method, Content-MD5, Content-Type, Date, the sorted x-amz- headers, then the path. */
    private static String stringToSign(HttpExchange exchange, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(exchange.getRequestMethod()).append('\n');
        sb.append(header(exchange, "Content-MD5")).append('\n');
        sb.append(header(exchange, "Content-Type")).append('\n');
        // The Date header is signed even when an x-amz-date header is sent, while S3 then signs an
        // empty Date line. The Date's age is not checked either, where S3 answers
        // RequestTimeTooSkewed.
        sb.append(header(exchange, "Date")).append('\n');
        TreeMap<String, String> amz = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            String name = e.getKey().toLowerCase();
            if (name.startsWith("x-amz-")) {
                amz.put(name, String.join(",", e.getValue()));
            }
        }
        for (Map.Entry<String, String> e : amz.entrySet()) {
            sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        // Only the path is signed: sub-resources in the query such as ?acl are left out, unlike
        // S3, and such a PUT stores under the same key as the plain path.
        return sb.append(path).toString();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static String authorization(String accessKey, String secretKey, String toSign) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return "AWS " + accessKey + ":" + Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
