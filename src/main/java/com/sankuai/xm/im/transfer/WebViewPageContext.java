package com.sankuai.xm.im.transfer;

/** The base of the IM kit's transfer managers (the shrinker left it this name). */
public abstract class WebViewPageContext {
}
