package com.sankuai.xm.chatkit.msg.item.content;

/** The same content builder as {@link com.sankuai.xm.chatkit.msg.item.model.ContentModel}. */
public interface ContentModel extends com.sankuai.xm.chatkit.msg.item.model.ContentModel {
}
