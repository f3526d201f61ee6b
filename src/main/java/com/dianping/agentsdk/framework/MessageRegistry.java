/*
 * Holds two HandlerMaps, one for plain handlers and one for keyed providers; each has its own id
 * prefix, so registration ids from the two maps never collide.
 */
package com.dianping.agentsdk.framework;

public final class MessageRegistry {
    public HandlerMap<WhiteBoard.MessageHandler> messageHandlers =
            new HandlerMap<>("WhiteBoard_Message_Handler_Registration_", new SingleValueDispatcher());
    public HandlerMap<WhiteBoard.KeyedMessageProvider> keyedHandlers =
            new HandlerMap<>("WhiteBoard_Message_Handler_With_Key_Registration_", new KeyedValueDispatcher());
}
