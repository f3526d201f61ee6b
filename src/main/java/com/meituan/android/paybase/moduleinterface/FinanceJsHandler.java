package com.meituan.android.paybase.moduleinterface;

/**
 * A pay web bridge method, registered in the service loader under its method name (e.g.
 * "pay.hybridBusinessInvocation") and signed for the web container.
 */
public interface FinanceJsHandler {

    String getMethodName();

    String getSignature();

    /** The bridge's name; the method name unless the handler names it. */
    default String getBridgeName() {
        return getMethodName();
    }

    default Class<?> getHandlerClass() {
        return getClass();
    }
}
