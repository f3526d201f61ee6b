package com.sankuai.titans.protocol.context;

/**
 * One web page, as plug-ins see it.
 */
public interface ITitansWebPageContext {

    String getUrl();

    ITitansContainerContext getContainerContext();
}
