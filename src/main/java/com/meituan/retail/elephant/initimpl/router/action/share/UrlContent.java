package com.meituan.retail.elephant.initimpl.router.action.share;

/** A web page to share: its title, description, picture and link. */
public class UrlContent extends ShareContent {
    public String title;
    public String description;
    public String imageUrl;
    public String jumpUrl;
}
