/*
 * Invoker that passes the message to a MessageHandler's handle method and returns null, so
 * dispatch collects nothing from it.
 */
package com.dianping.agentsdk.framework;

public final class SingleValueDispatcher implements HandlerMap.Invoker<WhiteBoard.MessageHandler> {
    @Override
    public final Object invoke(Object msg, Object handler) {
        ((WhiteBoard.MessageHandler) handler).handle(msg);
        return null;
    }
}
