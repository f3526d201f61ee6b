/*
 * A ChannelHandler whose only addition is turning outgoing data into a Copyable through the
 * converter given at construction. AbstractChannel.attach builds one, passing the inner channel as
 * the pipeline and the outer channel as both the codec factory and the decoder factory.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvnetwork.tnold.TnChannel;
import com.dianping.nvtunnelkit.codec.CodecHandler;
import com.dianping.nvtunnelkit.codec.MessageDecoder;
import com.dianping.nvtunnelkit.core.Copyable;

public final class ChannelHandlerAdapter extends ChannelHandler {

    public final AbstractChannel.Converter converter;

    public ChannelHandlerAdapter(Pipeline pipeline,
                                 CodecHandler.CodecHandlerFactory codecFactory,
                                 MessageDecoder.MessageDecoderFactory decoderFactory,
                                 AbstractChannel.Converter converter) {
        super(pipeline, codecFactory, decoderFactory);
        this.converter = converter;
    }

    @Override
    public final Copyable wrapMessage(Object data) {
        // Throws ClassCastException unless the converter implements TnChannel.MessageConverter and
        // returns a Copyable, and throws NullPointerException when no converter was given.
        return (Copyable) ((TnChannel.MessageConverter) converter).convert(data);
    }

}
