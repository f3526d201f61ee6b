package com.sankuai.xm.im.cache.bean;

import com.sankuai.xm.base.tinyorm.annotation.Table;

/** A public-account (category 3, 10, 11) chat message in its table. */
@Table(name = "pub_msg_info", key = "msgUuid")
public class PubDBMessage extends CachedMessage {
    public PubDBMessage() {
    }

    public PubDBMessage(int category) {
        setCategory(category);
    }
}
