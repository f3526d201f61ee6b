/*
 * Tests connectSocket, SocketTask.send and the socket events through the bridge against a minimal
 * WebSocket server written on a plain ServerSocket. setUp starts echoOnce on a daemon thread,
 * which completes the handshake, reads one masked text frame, echoes it with "echo:" in front, and
 * then sends a close frame with status 1000. The test opens the socket, sends "hi", checks the
 * echo and the close code, then checks that a send after close fails and that a non-ws URL is
 * refused.
 */
package com.sankuai.meituan.kernel.net.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.meituan.network.websocket.SocketEvent;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** connectSocket and SocketTask.* of the default MSI table, against an echoing web socket on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketApiTest {
    private ServerSocket server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Binds to a free loopback port with a backlog of 1. The echo thread starts before any
        // connect because accept blocks; as a daemon it cannot keep the JVM alive.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::echoOnce);
        thread.setDaemon(true);
        thread.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the server also ends a blocked accept if no client ever connected; the resulting
        // exception is swallowed in echoOnce.
        server.close();
    }

    /** Accepts one socket, echoes its first text frame with "echo:" before it, then closes with 1000. */
    private void echoOnce() {
        try (Socket socket = server.accept()) {
            // ISO_8859_1 maps each header byte to one character. The loop reads until the blank
            // line that ends the HTTP headers, keeping the client's key.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String key = null;
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            // The accept value is Base64 of the SHA-1 of the key followed by the fixed GUID the
            // WebSocket handshake defines; the client checks it before opening.
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The first byte, holding the FIN bit and the opcode, is read and ignored.
            in.readUnsignedByte();
            // The low 7 bits are the payload length, and the high bit is the mask flag that client
            // frames always set. Only lengths under 126 are handled, which covers "hi" with length
            // 2.
            int length = in.readUnsignedByte() & 0x7f;
            byte[] mask = new byte[4];
            in.readFully(mask);
            byte[] payload = new byte[length];
            in.readFully(payload);
            for (int i = 0; i < length; i++) {
                // Client payloads are masked, so each byte is XORed with mask byte i % 4 to
                // recover the text.
                payload[i] ^= mask[i % 4];
            }
            byte[] echo = ("echo:" + new String(payload, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // 0x81 is FIN plus the text opcode, followed by a one-byte length: "echo:hi" is 7
            // bytes.
            out.write(new byte[]{(byte) 0x81, (byte) echo.length});
            out.write(echo);
            // 0x88 is FIN plus the close opcode, with a 2-byte payload; 0x03 0xe8 is status 1000
            // in big-endian order, as the test asserts.
            out.write(new byte[]{(byte) 0x88, 2, 0x03, (byte) 0xe8});
            out.flush();
            // Keeps the socket open briefly, so the client can read both frames before
            // try-with-resources closes it.
            Thread.sleep(500);
        } catch (Exception ignored) {
        }
    }

    @Test
    public void socketOpensEchoesAndCloses() throws Exception {
        JsonObject args = new JsonObject();
        args.addProperty("url", "ws://127.0.0.1:" + server.getLocalPort() + "/chat");
        EventContainer page = new EventContainer(activity).call("default", "connectSocket", "s1", args);
        assertNull(page.errorMsg);
        assertNotNull(page.await("SocketTask.onOpen"));

        JsonObject send = new JsonObject();
        send.addProperty("data", "hi");
        page.call("default", "SocketTask.send", "s1", send);
        assertNull(page.errorMsg);
        assertEquals("echo:hi", ((SocketEvent) page.await("SocketTask.onMessage").getData()).data);
        // The same echo also arrives as the event onSocketMessage, alongside SocketTask.onMessage.
        assertEquals("echo:hi", ((SocketEvent) page.await("onSocketMessage").getData()).data);
        assertEquals(1000, ((SocketEvent) page.await("SocketTask.onClose").getData()).code);

        page.call("default", "SocketTask.send", "s1", send);
        // Once the socket has closed, sending on s1 fails with code 20003.
        assertEquals(20003, page.error.getCode());
        JsonObject bad = new JsonObject();
        bad.addProperty("url", "http://127.0.0.1/x");
        // An http URL is refused by connectSocket during the call itself with code 29999.
        assertEquals(29999, new EventContainer(activity).call("default", "connectSocket", "s2", bad).error.getCode());
    }
}
