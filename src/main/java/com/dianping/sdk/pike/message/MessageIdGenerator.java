/*
 * Turns a shared seed string into compact message ids. setSeedId must hold a valid seed before ids
 * take the Base64 form; until then, or if decoding fails, nextId falls back to the counter as a
 * decimal string. One AtomicInteger feeds both that fallback and the counter byte inside each id,
 * and a single lazily created instance serves the whole process.
 */
package com.dianping.sdk.pike.message;

import android.util.Base64;

import androidx.core.math.CommonUtils;

import com.meituan.miscmonitor.MiscMonitor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成消息 Id，消息 Id 是字符串，基于 base64 算法，包含24位字符。
 */
public final class MessageIdGenerator {
    public static volatile MessageIdGenerator instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the inner check stops two threads that both saw null from each creating
     * one.
     */
    public static MessageIdGenerator getInstance() {
        if (instance == null) {
            synchronized (MessageIdGenerator.class) {
                if (instance == null) {
                    instance = new MessageIdGenerator();
                }
            }
        }
        return instance;
    }

    public AtomicInteger counter = new AtomicInteger(0);
    public volatile String seedId = "";

    // 生成 Id 的规则：seedId 解码后的前12个字节（异或处理）和5个字节的时间戳、1个字节的计数，组合起来共18个字节，然后 base64 编码。
    public final String nextId() {
        // Reads the volatile field once, so the length check and the decode see the same value
        // even if setSeedId runs at the same time.
        String seedId = this.seedId;
        try {
            if (CommonUtils.isNotEmpty(seedId) && seedId.length() >= 16) {
                // Sixteen Base64 characters hold 96 bits, which decode to exactly 12 bytes. An
                // invalid character makes Base64.decode throw IllegalArgumentException, which the
                // catch below logs before falling back.
                byte[] seedBytes = Base64.decode(seedId.substring(0, 16), Base64.NO_PADDING | Base64.NO_WRAP);

                for (int si = 0; si < 12; si++) {
                    // The index wraps around the key, so with a 4-entry key, seed byte 5 uses
                    // entry 1.
                    seedBytes[si] ^= (xorKey[si % xorKey.length] & 0xFF);
                }


                byte[] ts = buildTimestampBytes();

                byte[] bytes = new byte[18];
                System.arraycopy(seedBytes, 0, bytes, 0, 12);
                System.arraycopy(ts, 0, bytes, 12, 6);
                return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
            }
        } catch (Exception e) {
            MiscMonitor.logError("MessageIdGenerator", "message id generate error", e);
        }
        // Fallback id: with an empty seed, the first call returns "0", the next "1", and so on.
        return String.valueOf(counter.getAndIncrement());
    }


    public final byte[] buildTimestampBytes() {
        // 以 2018-01-01 00:00 (UTC+8) 为起点的毫秒数
        long timeMillis = System.currentTimeMillis() - 1514736000000L;
        int counterValue = counter.getAndIncrement();

        byte[] bytes = new byte[6];
        // Only six bits are kept from bit 32 up, so with the four full bytes below, 38 bits of the
        // millisecond offset go into the id.
        bytes[0] |= ((timeMillis >> 32) & 0x3F);
        bytes[1] |= ((timeMillis >> 24) & 0xFF);
        bytes[2] |= ((timeMillis >> 16) & 0xFF);
        bytes[3] |= ((timeMillis >> 8) & 0xFF);
        bytes[4] |= ((timeMillis) & 0xFF);

        // Only the low byte of the counter is kept, so it repeats every 256 calls; for example,
        // counter 257 gives byte 1.
        bytes[5] |= counterValue & 0xFF;
        return bytes;
    }

    // 异或掩码（占位值）
    public final static int[] xorKey = new int[]{0x00, 0x00, 0x00, 0x00};

    public final void setSeedId(String seedId) {
        this.seedId = seedId;
    }
}
