package com.sankuai.xm.imui.controller.group.bean;

/** A member of a group chat: the group, the member's uid and role. */
public class GroupMember {
    private final long gid;
    private final long uid;
    private final String role;

    public GroupMember(long gid, long uid, String role) {
        this.gid = gid;
        this.uid = uid;
        this.role = role;
    }

    public long getGid() {
        return gid;
    }

    public long getUid() {
        return uid;
    }

    public String getRole() {
        return role;
    }
}
