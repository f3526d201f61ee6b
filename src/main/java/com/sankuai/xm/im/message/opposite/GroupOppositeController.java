package com.sankuai.xm.im.message.opposite;

/** The read-receipt ("opposite") switch of group chats. */
public final class GroupOppositeController {

    private GroupOppositeController() {
    }

    /** Told when the group read-receipt settings change. */
    public interface OnGroupOppositeChangeListener {
        void onOppositeConfigChanged();
    }
}
