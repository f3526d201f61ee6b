package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.page.render.BasePageRenderer;

/** A renderer that draws its page in a web view, with the stage its page's load reached. */
public abstract class BaseWebViewRenderer extends BasePageRenderer {

    /** The stages of a web-view page's load, in order. */
    public enum LoadStage {
        INITIAL,
        HTML_LOADED;

        public boolean isAtLeast(LoadStage stage) {
            return compareTo(stage) >= 0;
        }
    }

    public volatile LoadStage loadStage = LoadStage.INITIAL;

    public void setLoadStage(LoadStage loadStage) {
        this.loadStage = loadStage;
    }
}
