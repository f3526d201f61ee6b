package com.meituan.retail.c.android.trade.widget.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for the comment page that is open; released when the page closes.
 */
public final class CommentPicManager {
    private static final CommentPicManager INSTANCE = new CommentPicManager();
    private final List<Object> selectedPics = new ArrayList<>();

    private CommentPicManager() {
    }

    public static CommentPicManager getInstance() {
        return INSTANCE;
    }

    /** The picker's latest choice replaces the earlier one. */
    public void updateSelectedPics(List<?> pics) {
        selectedPics.clear();
        if (pics != null) {
            selectedPics.addAll(pics);
        }
    }

    public void release() {
        selectedPics.clear();
    }
}
