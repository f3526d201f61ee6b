package com.sankuai.xm.im.message.model;

import com.sankuai.xm.im.cache.bean.BaseDBMessage;

/**
 * A chat message as the IM UI shows it. Its type number says what it carries (1 text, 2 picture,
 * 3 voice, 4 video, 5 link, 6 custom, 7 file, 8 quote, 9 location, 10 and 18 revoke, 11 forward,
 * 12 contact, 13 tip, 14 card, 15 order, 16 common card, 17 shop card); each kind is a subclass.
 */
public class IMMessage extends BaseDBMessage {
}
