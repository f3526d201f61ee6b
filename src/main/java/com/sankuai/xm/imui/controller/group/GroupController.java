package com.sankuai.xm.imui.controller.group;

import com.sankuai.xm.im.ResultCallback;
import com.sankuai.xm.im.session.SessionId;
import com.sankuai.xm.imui.controller.group.bean.GroupMember;

import java.util.List;

/**
 * The members of group chats. They are listed by the IM server, which can't be reached here:
 * a query answers no members (null), as a failed fetch does.
 */
public final class GroupController {
    private static final GroupController INSTANCE = new GroupController();

    private GroupController() {
    }

    public static GroupController getInstance() {
        return INSTANCE;
    }

    public void queryGroupMembers(SessionId sessionId, boolean fromServer, ResultCallback<List<GroupMember>> callback) {
        callback.onResult(null);
    }
}
