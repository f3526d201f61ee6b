package com.sankuai.titans.protocol.services;

import android.content.Context;

import com.sankuai.titans.protocol.lifecycle.ITitansPlugin;
import com.sankuai.titans.protocol.webcompat.elements.ILoadingViewTemplate;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBar;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBarUISettings;
import com.sankuai.titans.protocol.webcompat.jshost.OnActivityFinishListener;
import com.sankuai.titans.protocol.webcompat.jshost.OnWindowHiddenListener;

/**
 * What a host tells the web container about one page: where the page URL is found among the
 * arguments, whether a title bar shows, and the host plugin that hears the page's lifecycle. Each
 * default is what the container does when the host says nothing.
 */
public abstract class IContainerAdapter {

    /** The host's own link scheme; links with it are opened by the app, not loaded in the page. */
    public String scheme() {
        return "";
    }

    /** The argument (or intent extra) that holds the page URL. */
    public String h5UrlParameterName() {
        return "url";
    }

    public boolean showTitleBar() {
        return true;
    }

    public boolean isShowTitleBarOnReceivedError() {
        return true;
    }

    public ITitansPlugin getBusinessPlugin() {
        return null;
    }

    /** A title bar of the host's own; null lets the container use its plain one. */
    public ITitleBar getTitleBar(Context context) {
        return null;
    }

    public ITitleBarUISettings getTitansUISettings() {
        return null;
    }

    public OnActivityFinishListener getActivityFinishListener() {
        return null;
    }

    public ILoadingViewTemplate getLoadingViewTemplate() {
        return null;
    }

    public OnWindowHiddenListener getWindowHiddenListener() {
        return null;
    }
}
