package com.sankuai.titans.protocol.webcompat;

/**
 * The web view of a page, whatever engine draws it.
 */
public interface IWebView {
}
