package com.sankuai.xm.chatkit.msg.item.model;

/** An item an event message row is set up with by the app. */
public interface MessageItem {
}
