package com.meituan.android.neohybrid.base.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;

/**
 * Base of the Neo bridge methods that read their own arguments and answer the page themselves;
 * a subclass calls super.exec() first and then does its work.
 */
public abstract class NeoWrapperJsHandler extends BaseJsHandler {
    /** The bridge method's name. */
    public abstract String getName();

    @Override
    public void exec() {
    }
}
