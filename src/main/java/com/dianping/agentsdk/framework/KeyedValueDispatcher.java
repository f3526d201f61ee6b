/*
 * Invoker for keyed providers: it ignores the message and returns the provider's provide result,
 * which dispatch keeps when non-null.
 */
package com.dianping.agentsdk.framework;

public final class KeyedValueDispatcher implements HandlerMap.Invoker<WhiteBoard.KeyedMessageProvider> {
    @Override
    public final Object invoke(Object msg, Object handler) {
        return ((WhiteBoard.KeyedMessageProvider) handler).provide();
    }
}
