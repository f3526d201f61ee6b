package com.meituan.retail.c.android.trade.order.comments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.comment.CommentTag2;

import java.util.Set;

/**
 * One tag of a comment as a chip: a click picks or drops the tag's id in the comment's set of
 * chosen ids and tells the page that the comment changed.
 */
public class CommentTagView extends TextView {

    public CommentTagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(16, 12, 16, 12);
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.trade_colorBrandPrimary),
                        getResources().getColor(R.color.trade_textColorSecondary)}));
    }

    public void bind(CommentTag2 tag, Set<Integer> selectedIds) {
        setText(tag.tagText);
        setSelected(selectedIds.contains(tag.tagId));
        setOnClickListener(v -> {
            if (!selectedIds.remove(tag.tagId)) {
                selectedIds.add(tag.tagId);
            }
            setSelected(selectedIds.contains(tag.tagId));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
        });
    }

    /** The tag's size: 2 for the rider's tags (smaller), else the goods' tags. */
    public void setType(int type) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, type == 2 ? 12 : 14);
    }
}
