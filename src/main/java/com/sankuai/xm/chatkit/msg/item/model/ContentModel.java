package com.sankuai.xm.chatkit.msg.item.model;

/** Builds the content a message view shows; set on a view's params by the app. */
public interface ContentModel {
}
