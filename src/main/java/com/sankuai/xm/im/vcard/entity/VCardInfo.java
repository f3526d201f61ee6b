package com.sankuai.xm.im.vcard.entity;

/** A user's or group's card as the IM UI shows it: its name and avatar. */
public class VCardInfo {
    public long uid;
    public short type;
    public String name;
    public String avatarUrl;
}
