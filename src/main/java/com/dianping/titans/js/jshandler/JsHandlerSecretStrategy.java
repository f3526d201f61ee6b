package com.dianping.titans.js.jshandler;

/**
 * Decides before a bridge call runs whether the page may make it. True means the call was
 * refused and its error answer already sent.
 */
public interface JsHandlerSecretStrategy {

    boolean intercept(BaseJsHandler baseJsHandler);
}
