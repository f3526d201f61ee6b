package com.sankuai.titans.protocol.lifecycle;

/**
 * The url a page is about to load, as handed to the page lifecycle.
 */
public class WebOverrideUrlLoadingParam {
    private final String url;

    public WebOverrideUrlLoadingParam(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
