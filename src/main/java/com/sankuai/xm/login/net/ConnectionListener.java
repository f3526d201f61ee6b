/*
 * Callbacks a connection uses to pass up received packets, acknowledgements, send progress, errors
 * and pushed data, keyed by channel or sequence id.
 */
package com.sankuai.xm.login.net;

import com.sankuai.xm.login.net.mempool.heap.HeapBlock;

public interface ConnectionListener {
    void onPacket(int channelId, HeapBlock heapBlock);

    void onAck(int channelId, int seqId);

    void onProgress(int seqId, int sendResult, int response);

    void onError(int channelId, int seqId);

    void onPush(int channelId, String from, byte[] key, int offset, int length);
}
