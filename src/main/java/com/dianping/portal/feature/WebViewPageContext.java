package com.dianping.portal.feature;

/**
 * A page that follows a remote config key: told when the key's value changed.
 */
public interface WebViewPageContext {
    void onConfigChanged();
}
