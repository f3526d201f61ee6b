package com.meituan.retail.android.web;

import com.sankuai.titans.protocol.webcompat.elements.ITitleBarUISettings;

/**
 * The app's title bar look for web pages, handed to the container by WebInitConfig. It sets
 * nothing of its own, so pages keep the container's plain title bar.
 */
public final class TitleBarSettings implements ITitleBarUISettings {
}
