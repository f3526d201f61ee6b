package com.meituan.retail.c.android.trade.model.comment;

import java.util.ArrayList;

/**
 * A row of the order's comment page that the user fills in and that goes into the commit.
 */
public interface CommentModel {

    /** The pictures picked for this comment. */
    void setSelectPic(ArrayList<?> pics);

    /** Writes this comment's part into the commit. */
    void visitCommitInfo(CommitInfo commitInfo);

    /** Why the comment can't be sent yet, or null when it can. */
    String checkAndWarm();

    boolean isGoodComment();

    boolean hasContent();
}
