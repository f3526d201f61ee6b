/*
 * A plain mutable holder with one getter and setter per field and no checks, so a field never set
 * keeps Java's default: 0 for the numbers and null for the name.
 */
package com.sankuai.xm.imui.controller.group.bean;

/** A group of the user's group list: its id, name, update stamp, type and channel. */
public class GroupListItem {
    private long gid;
    private String name;
    private long uts;
    private int type;
    /**
     * Held as a short, so an int value needs a cast in the caller, and only values from -32768 to
     * 32767 fit.
     */
    private short channel;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUts() {
        return uts;
    }

    public void setUts(long uts) {
        this.uts = uts;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public short getChannel() {
        return channel;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }
}
