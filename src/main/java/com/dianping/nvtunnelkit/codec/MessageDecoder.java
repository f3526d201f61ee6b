package com.dianping.nvtunnelkit.codec;

import java.util.List;

/**
 * Declares a decoder that appends zero or more outputs per input to a caller-supplied list, with
 * attach/detach hooks and a factory.
 */
public interface MessageDecoder<C, IN, OUT> {

    void onAttached(C context);

    void onDetached(C context);

    void decode(C context, int id, IN in, List<OUT> output) throws Exception;

    interface MessageDecoderFactory<C, IN, OUT> {
        MessageDecoder<C, IN, OUT> createDecoder();
    }
}
