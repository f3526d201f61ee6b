/*
 * Builds a multipart/form-data request body from a fixed list of parts. writeTo frames each part
 * with a boundary line, its headers and a Content-Type line, and ends with the closing boundary.
 * contentLength measures the length by running that same write into a memory buffer.
 */
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** A multipart/form-data body: parts, each with its own headers and body, between boundaries. */
public final class MultipartBody implements RequestBody {
    private final String boundary;
    private final List<Part> parts;

    public MultipartBody(String boundary, List<Part> parts) {
        this.boundary = boundary;
        // The list is copied and wrapped, so later changes to the caller's list do not alter this
        // body.
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
    }

    public static String newBoundary() {
        return UUID.randomUUID().toString();
    }


    @Override
    public String contentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long contentLength() {
        // If any part's length is unknown, the whole length is unknown.
        for (Part part : parts) {
            if (part.body.contentLength() < 0) {
                return -1;
            }
        }
        // Otherwise the length comes from writing everything into memory, which runs each part's
        // writeTo once more. Example: boundary b and one part with no headers, no type and body hi
        // give 7 bytes of head, 2 of body, 2 of CRLF and 7 of closing line, 18 in all.
        try {
            ByteArrayOutputStream counter = new ByteArrayOutputStream();
            writeTo(counter);
            return counter.size();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (Part part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
            if (part.headers != null) {
                for (Header header : part.headers.getHeaders()) {
                    head.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
                }
            }
            if (part.body.contentType() != null) {
                head.append("Content-Type: ").append(part.body.contentType()).append("\r\n");
            }
            // The blank line ends the part's headers, so the body bytes follow it directly.
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            part.body.writeTo(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter is the boundary followed by two dashes.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** One part: its headers (such as Content-Disposition) and its body. */
    public static final class Part {
        public final Headers2 headers;
        public final RequestBody body;

        public Part(Headers2 headers, RequestBody body) {
            this.headers = headers;
            this.body = Utils2.checkNotNull(body, "body == null");
        }

        /** A form-data part carrying a file: its field name, the file name and the content. */
        public static Part createPart(String name, String fileName, RequestBody body) {
            Headers2 headers = new Headers2.HeadersBuilder()
                    .add("Content-Disposition", "form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"")
                    .build();
            return new Part(headers, body);
        }
    }
}
