package com.sankuai.titans.protocol.jsbridge;

import android.content.Context;

import com.sankuai.titans.protocol.context.ITitansContext;
import com.sankuai.titans.protocol.context.ITitansWebPageContext;

/**
 * The page a JS bridge call came from, as the bridge sees it.
 */
public interface ITitansJsHost {

    Context getContext();

    ITitansWebPageContext getPageContext();

    ITitansContext getTitansContext();
}
