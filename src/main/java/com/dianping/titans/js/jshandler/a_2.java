package com.dianping.titans.js.jshandler;

/**
 * The bridge handlers' base under an older version's shrunk name: the same call, page and answers
 * as BaseJsHandler (its arguments read as jsBean().d, its activity as jsHost().j()).
 */
public abstract class a_2 extends BaseJsHandler {
}
