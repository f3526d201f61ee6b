/*
 * Keeps a correction between the device clock and an NTP server's clock. syncTime starts at most
 * one daemon thread at a time; that thread asks requestOffset for one SNTP exchange and stores the
 * offset when the reply is valid. currentTimeMillis adds the stored offset to the device time, so
 * it reads the device time until a sync succeeds. writeTimestamp, readTimestamp and read32 convert
 * between Unix milliseconds and NTP's seconds-since-1900 fixed-point form inside the 48-byte
 * packet.
 */
package com.meituan.android.time;

import android.content.Context;
import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The network time: syncTime asks an NTP server (SNTP, RFC 4330) once in the background and keeps
 * the offset to the device clock; currentTimeMillis is the device time corrected by it (the device
 * time until a sync succeeded). The server is the system property "sntp.host" (default
 * pool.ntp.org).
 */
public final class SntpClock {
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MS = 5000;
    /**
     * Seconds from 1900 to 1970: 70 years of 365 days plus 17 leap days, (25550 + 17) × 86400 =
     * 2,208,988,800.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Server time minus device time, in milliseconds; it is 0 until a sync succeeds.
     */
    private static volatile long offsetMillis;
    private static volatile boolean syncing;

    private SntpClock() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Starts one sync in the background unless one is running. */
    public static void syncTime(Context context) {
        // The check and the set share one lock, so two callers can't both start a thread. syncing
        // is cleared in the worker's finally, so a failed sync lets the next call try again.
        synchronized (SntpClock.class) {
            if (syncing) {
                return;
            }
            syncing = true;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null offset (timeout, unknown host, rejected reply) leaves the previous
                    // offset in place.
                    Long offset = requestOffset(System.getProperty("sntp.host", "pool.ntp.org"));
                    if (offset != null) {
                        offsetMillis = offset;
                    }
                } finally {
                    syncing = false;
                }
            }
        }, "sntp-clock");
        thread.setDaemon(true);
        thread.start();
    }

    /** The server's clock minus the device's, or null when the server gives no valid answer. */
    static Long requestOffset(String host) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // leap indicator 0, version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            // The round trip is timed with elapsed realtime, so a change to the wall clock while
            // waiting doesn't skew the arrival time.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            InetAddress address = InetAddress.getByName(host);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = requestTime + (SystemClock.elapsedRealtime() - requestTicks);
            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // The reply must come from a server (mode 4) with a stratum from 1 to 15. Stratum 0
            // marks an unsynchronised or kiss-of-death reply.
            if (mode != 4 || stratum == 0 || stratum > 15) {
                return null;
            }
            // The reply overwrites buffer. Originate is the server's echo of the transmit time the
            // client wrote at byte 40.
            long originate = readTimestamp(buffer, 24);
            long receive = readTimestamp(buffer, 32);
            long transmit = readTimestamp(buffer, 40);
            // SNTP offset ((T2 − T1) + (T3 − T4)) / 2. For example: sent at 1000, received by the
            // server at 1600, sent back at 1610 and arriving at 1020 gives (600 + 590) / 2 = 595
            // ms.
            return ((receive - originate) + (transmit - responseTime)) / 2;
        } catch (Exception e) {
            return null;
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts 1/2^32 parts of a second, so multiplying by 1000 and dividing by
        // 2^32 gives milliseconds; 0x80000000 becomes 500.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static long read32(byte[] buffer, int offset) {
        // The first byte is widened to long before its 24-bit shift, so a set top bit can't
        // sign-extend into a negative value. The other bytes fit in an int.
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        // 500 ms becomes 0x80000000. Only the top three fraction bytes come from the time; the
        // lowest byte is filled with a random value.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
