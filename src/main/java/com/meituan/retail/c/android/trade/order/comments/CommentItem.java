/*
 * Holds one rider comment's editable state and writes it into a CommitInfo on submit. The score
 * picks which tag list applies. Picked ids for both lists live in one set, so switching the score
 * keeps earlier picks in the set, but only ids in the current list are checked or sent.
 */
package com.meituan.retail.c.android.trade.order.comments;

import android.text.TextUtils;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.comment.CommentModel;
import com.meituan.retail.c.android.trade.model.comment.CommentTag2;
import com.meituan.retail.c.android.trade.model.comment.CommitInfo;
import com.meituan.retail.c.android.trade.model.comment.RiderInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The comment on an order's rider as the page edits it: the score (50 good, 10 bad), the tags each
 * score offers and the ones picked, the text, and whether the text box is open.
 */
public class CommentItem implements CommentModel {
    private final RiderInfo riderInfo;
    /** The warning while a bad score has no tag picked. */
    private final String pickTagWarning;
    private final List<CommentTag2> goodTags;
    private final List<CommentTag2> badTags;
    /**
     * getSelectedTagIds returns this set itself, so callers change the picks in place.
     */
    private final Set<Integer> selectedTagIds = new HashSet<>();
    /**
     * The score starts at 0, which is neither good nor bad: getTags then gives the bad tags,
     * isGoodComment is false, and checkAndWarm gives no warning.
     */
    private int score;
    private String content;
    private boolean editMode;
    private final List<String> pics = new ArrayList<>();

    public CommentItem(RiderInfo riderInfo, List<CommentTag2> goodTags, List<CommentTag2> badTags) {
        // With this constructor pickTagWarning is null, so checkAndWarm always returns null.
        this(riderInfo, goodTags, badTags, null);
    }

    public CommentItem(RiderInfo riderInfo, List<CommentTag2> goodTags, List<CommentTag2> badTags, String pickTagWarning) {
        this.riderInfo = riderInfo;
        this.pickTagWarning = pickTagWarning;
        this.goodTags = goodTags;
        this.badTags = badTags;
    }

    public RiderInfo getRiderInfo() {
        return riderInfo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** The tags to pick from for the current score. */
    public List<CommentTag2> getTags() {
        // Any score but 50, including 0, gives the bad tags.
        return score == 50 ? goodTags : badTags;
    }

    public Set<Integer> getSelectedTagIds() {
        return selectedTagIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The text box's hint: a bad score asks for the reason. */
    public int getHintResId() {
        return score == 50 ? R.string.trade_comment_rider_hint_good : R.string.trade_hit_please_write_reason;
    }

    @Override
    public void setSelectPic(ArrayList<?> pics) {
        this.pics.clear();
        // A null list just clears the pictures; each element is stored as its String.valueOf text.
        if (pics != null) {
            for (Object pic : pics) {
                this.pics.add(String.valueOf(pic));
            }
        }
    }

    @Override
    public void visitCommitInfo(CommitInfo commitInfo) {
        commitInfo.riderScore = score;
        // Only picks in the current score's list are sent. With tag 3 picked under a good score
        // and the score then set to 10, 3 stays in the set but is left out of riderTagIds.
        // commitInfo's lists must already exist, since this code appends to them.
        for (CommentTag2 tag : getTags() == null ? new ArrayList<CommentTag2>() : getTags()) {
            if (selectedTagIds.contains(tag.tagId)) {
                commitInfo.riderTagIds.add(tag.tagId);
            }
        }
        commitInfo.riderContent = content;
        commitInfo.pics.addAll(pics);
    }

    @Override
    public String checkAndWarm() {
        List<CommentTag2> tags = getTags();
        boolean noTagPicked = true;
        for (CommentTag2 tag : tags == null ? new ArrayList<CommentTag2>() : tags) {
            noTagPicked &= !selectedTagIds.contains(tag.tagId);
        }
        // Warns only for score 10 with a non-empty tag list and none of its tags picked; a null or
        // empty list never warns.
        return score == 10 && tags != null && !tags.isEmpty() && noTagPicked ? pickTagWarning : null;
    }

    @Override
    public boolean isGoodComment() {
        return score == 50;
    }

    @Override
    public boolean hasContent() {
        return !TextUtils.isEmpty(content);
    }
}
