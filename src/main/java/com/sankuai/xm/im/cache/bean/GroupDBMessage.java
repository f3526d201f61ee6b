package com.sankuai.xm.im.cache.bean;

import com.sankuai.xm.base.tinyorm.annotation.Table;

/** A group chat message (category 2) in its table. */
@Table(name = "grp_msg_info", key = "msgUuid")
public class GroupDBMessage extends CachedMessage {
    public GroupDBMessage() {
        setCategory(2);
    }
}
