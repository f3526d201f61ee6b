package com.sankuai.xm.im.cache.bean;

import com.sankuai.xm.base.tinyorm.annotation.Table;

/** A one-to-one (category 1, 9) chat message in its table. */
@Table(name = "msg_info", key = "msgUuid")
public class PersonalDBMessage extends CachedMessage {
    public PersonalDBMessage() {
    }

    public PersonalDBMessage(int category) {
        setCategory(category);
    }
}
