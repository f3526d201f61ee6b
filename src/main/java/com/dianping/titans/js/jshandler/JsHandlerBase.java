package com.dianping.titans.js.jshandler;

/**
 * The bridge handlers' base as some handlers extend it: the same call, page and answers
 * as BaseJsHandler (its arguments read as jsBean().d, its activity as jsHost().j()).
 */
public abstract class JsHandlerBase extends BaseJsHandler {
}
