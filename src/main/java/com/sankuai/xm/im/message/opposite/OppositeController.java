package com.sankuai.xm.im.message.opposite;

/** The read-receipt ("opposite") switch of one-to-one chats. */
public final class OppositeController {

    private OppositeController() {
    }

    /** Told when the read-receipt settings change. */
    public interface OnOppositeChangeListener {
        void onOppositeConfigChanged();
    }
}
