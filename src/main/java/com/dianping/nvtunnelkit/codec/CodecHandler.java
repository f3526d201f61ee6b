/*
 * Declares a codec step mapping one input to one output for a context, with attach/detach
 * callbacks and a factory.
 */
package com.dianping.nvtunnelkit.codec;

public interface CodecHandler<C, IN, OUT> {

    OUT handle(C context, IN input) throws Exception;

    void onAttached(C context);

    void onDetached(C context);

    interface CodecHandlerFactory<C, IN, OUT> {
        CodecHandler<C, IN, OUT> createHandler();
    }
}
