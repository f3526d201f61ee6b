package com.sankuai.xm.chatkit.msg.entity;

/** A multi-link message's content: its articles as a JSON array of {title, image, content, link}. */
public class MultiLinkContent {
    public String articles;
}
