package com.dianping.nvnetwork;

/**
 * A message received over the NV long link: its raw bytes.
 */
public class NetMessage {
    public byte[] data;

    public NetMessage(byte[] data) {
        this.data = data;
    }
}
