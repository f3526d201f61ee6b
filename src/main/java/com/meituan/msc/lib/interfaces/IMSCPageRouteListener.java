/*
 * Callbacks for page lifecycle and navigation events, each page identified by its webview id.
 */
package com.meituan.msc.lib.interfaces;

public interface IMSCPageRouteListener {

    void onPageShown(int pageWebviewId);

    void onPageSwitched(int fromWebviewId, int toWebviewId);

    void onPageCreated(int pageWebviewId);

    void onPageDestroyed(int pageWebviewId);

    void updatePageInfo(int pageWebviewId, PageRouteInfo pageRouteInfo);
}
