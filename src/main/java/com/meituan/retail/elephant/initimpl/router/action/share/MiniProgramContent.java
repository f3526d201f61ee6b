package com.meituan.retail.elephant.initimpl.router.action.share;

/** A WeChat mini program to share: its card's title, description and picture, and its user name. */
public class MiniProgramContent extends ShareContent {
    public String title;
    public String description;
    public String imageUrl;
    public String userName;
}
