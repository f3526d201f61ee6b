package com.sankuai.android.share.keymodule.shortURL.request;

/**
 * The short-link service's answer: shortUrl is the short link of the long URL sent, empty when
 * none was made.
 */
public class ShareShortUrlBean {
    public String shortUrl;
}
