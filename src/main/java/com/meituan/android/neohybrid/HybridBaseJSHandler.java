package com.meituan.android.neohybrid;

import com.dianping.titans.js.jshandler.BaseJsHandler;

/**
 * Base of the hybrid pages' own KNB bridge methods: a handler reads its call from jsBean(), runs
 * in exec() and answers through jsCallback / jsCallbackError.
 */
public abstract class HybridBaseJSHandler extends BaseJsHandler {
}
