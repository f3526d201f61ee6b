/*
 * Carries one user's or group's card as plain fields, each with a getter and setter that store and
 * return it unchanged. Nothing is checked, so an unset field reads as null or zero.
 * VCardController's query copies only the name and avatar URL from it into the VCardInfo the UI is
 * given.
 */
package com.sankuai.xm.im.vcard.db;

/** The card of a user or group: name, avatars, kind, status and when it was last updated. */
public class VCard {
    /**
     * The small avatar; VCardController's query does not copy the bigger one below.
     */
    private String avatarUrl;
    private String bigAvatarUrl;
    private String name;
    private long infoId;
    /**
     * The query finds a card by a "type_uid" key and fills the shown type from its own argument,
     * so it does not read this field.
     */
    private int type;
    private short inGroup;
    private short status;
    private String extension;
    private long updateStamp;
    private String description;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBigAvatarUrl() {
        return bigAvatarUrl;
    }

    public void setBigAvatarUrl(String bigAvatarUrl) {
        this.bigAvatarUrl = bigAvatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public short getInGroup() {
        return inGroup;
    }

    public void setInGroup(short inGroup) {
        this.inGroup = inGroup;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getUpdateStamp() {
        return updateStamp;
    }

    public void setUpdateStamp(long updateStamp) {
        this.updateStamp = updateStamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
