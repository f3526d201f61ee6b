package com.sankuai.titans.protocol.webcompat.elements;

/**
 * The title bar look a host hands to the web container (WebContainerConfig.getTitleBarUISettings).
 * The project's code only passes it on; no member of it is read here.
 */
public interface ITitleBarUISettings {
}
