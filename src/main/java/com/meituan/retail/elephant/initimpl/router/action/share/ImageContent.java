package com.meituan.retail.elephant.initimpl.router.action.share;

/** A picture to share. */
public class ImageContent extends ShareContent {
    public String imageUrl;
}
