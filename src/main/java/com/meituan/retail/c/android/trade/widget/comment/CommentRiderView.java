/*
 * Drives one rider-delivery comment card from a single CommentItem: rider name and finish time, a
 * positive/negative toggle, a tag flow, a warning view and a text editor. bindComment stores the
 * item and pushes its rider data and text into the views. applyCommentState then writes a
 * normalized score of 50 or 10 back into the item and rebuilds tags, selection, warning visibility
 * and hint from it. Taps on the two toggle layouts reuse applyCommentState, animate the chosen
 * icon after cancelling both animator sets, report a click and broadcast a local comment_changed
 * intent. Text edits write into the same item and send the same broadcast.
 */
package com.meituan.retail.c.android.trade.widget.comment;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.widget.view.NovaRelativeLayout;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.model.comment.CommentTag2;
import com.meituan.retail.c.android.trade.model.comment.RiderInfo;
import com.meituan.retail.c.android.trade.order.comments.CommentAnimations;
import com.meituan.retail.c.android.trade.order.comments.CommentItem;
import com.meituan.retail.c.android.trade.order.comments.CommentTagView;
import com.meituan.retail.c.android.trade.widget.AutoFlowLayout;
import com.meituan.retail.client.android.utils.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 配送单评论
 */
public class CommentRiderView extends NovaRelativeLayout implements View.OnClickListener {

    /**
     * Static redirect handle handed to each PatchProxy.isSupport check; when a check passes, the
     * call goes to accessDispatch and the normal body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View contentView;
    private TextView nameText;
    private TextView timeText;
    private FrameLayout positiveLayout;
    private TextView positiveText;
    private ImageView positiveImage;
    private FrameLayout negativeLayout;
    private ImageView negativeImage;
    private TextView negativeText;
    private CommentRiderEditView editView;
    private AutoFlowLayout tagLayout;
    /**
     * Item from the last non-null bindComment; applyCommentState mutates its score, so onClick
     * needs a prior bind or it dereferences null.
     */
    private CommentItem commentModel;
    /**
     * Both sets are created once in the constructor and reused on every tap; resetAnimations
     * cancels both before a new one starts.
     */
    private AnimatorSet positiveAnimatorSet;
    private AnimatorSet negativeAnimatorSet;
    /**
     * Warning view, visible only in the negative state when the item has at least one tag.
     */
    private View warmView;

    public CommentRiderView(Context context) {
        this(context, null);
        // The this(...) call has already run the three-argument constructor, including initViews,
        // so this check can only dispatch after setup, never skip it.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "e887219fca1a7e9f63f03da33975820e", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "e887219fca1a7e9f63f03da33975820e", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CommentRiderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // As with the one-argument form, setup has already happened through the chained
        // constructor before this check runs.
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "56273423685f485b5470ca30ed050bf5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "56273423685f485b5470ca30ed050bf5", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public CommentRiderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // On redirect the early return skips creating the animator sets and inflating the layout,
        // leaving every view field null.
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "5eb852f3f9eb7fd5661866d6de344d4d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "5eb852f3f9eb7fd5661866d6de344d4d", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The sets must exist before any tap, because onClick unconditionally cancels both through
        // resetAnimations.
        positiveAnimatorSet = new AnimatorSet();
        negativeAnimatorSet = new AnimatorSet();
        initViews(context);
    }

    /**
     * Binds an item into the card; a null item leaves the views and the previously stored
     * commentModel untouched.
     */
    public void bindComment(CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, "52d0ca89a47bd30baac596b04faa793c", 4611686018427387904L, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, "52d0ca89a47bd30baac596b04faa793c", new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }

        if (comment != null) {
            commentModel = comment;
            // 配送骑手信息只针对文案做空判断
            bindRider(comment.getRiderInfo());
            bindEditText(comment);
            // Only exactly 50 counts as positive; any other score, say 30, gives false, and
            // applyCommentState then overwrites it with 10.
            boolean isPositive = (comment.getScore() == 50);
            // Runs before applyCommentState, so an empty tag list still ends hidden, because
            // setTagViews sets the tag layout to GONE afterwards.
            setEditVisible(true);
            applyCommentState(isPositive);
        }
    }

    /**
     * An empty name or finish time is skipped rather than passed on, so the existing text stays
     * and setName's default-name branch is not reached from here.
     */
    private void bindRider(RiderInfo rider) {
        if (PatchProxy.isSupport(new Object[]{rider}, this, changeQuickRedirect, false, "060fa3ca0729d62baae82620a9ee92c2", 4611686018427387904L, new Class[]{RiderInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{rider}, this, changeQuickRedirect, false, "060fa3ca0729d62baae82620a9ee92c2", new Class[]{RiderInfo.class}, Void.TYPE);
            return;
        }

        if (rider != null) {
            if (!TextUtils.isEmpty(rider.deliveryer)) {
                setName(rider.deliveryer);
            }
            if (!TextUtils.isEmpty(rider.finishTime)) {
                setTime(rider.finishTime);
            }
        }
    }

    /**
     * Shared by bindComment and onClick; the score is written into the item before tags, tag count
     * and hint id are read back from it, so those reads happen after the new score is set.
     */
    private void applyCommentState(boolean isPositive) {
        if (PatchProxy.isSupport(new Object[]{isPositive ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "aa997d5c15fccd681e8ba88d0681433e", 4611686018427387904L, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{isPositive ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "aa997d5c15fccd681e8ba88d0681433e", new Class[]{boolean.class}, Void.TYPE);
            return;
        }

        // true maps to 50 and false to 10, the same two values bindComment and CommentTitleView
        // test for.
        int score = isPositive ? 50 : 10;
        // 改变Model数据的状态
        commentModel.setScore(score);
        // 标签列表
        bindTags(commentModel);
        // 好评差评展示状态
        setSelectedStates(isPositive, !isPositive);
        // 差评且有标签时展示提示
        warmView.setVisibility(isPositive || CollectionUtils.isEmpty(commentModel.getTags()) ? GONE : VISIBLE);
        // 文字提示
        String text = editView.getResources().getString(commentModel.getHintResId());
        // The hint string comes from whatever resource id the item returns after the score update.
        editView.setHintText(text);
    }

    /**
     * Uses an else branch instead of an early return; either way a redirect skips the tag rebuild.
     */
    private void bindTags(CommentItem comment) {
        if (PatchProxy.isSupport(new Object[]{comment}, this, changeQuickRedirect, false, "084c227a84b1bd290e0718b021d6f6b2", 4611686018427387904L, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{comment}, this, changeQuickRedirect, false, "084c227a84b1bd290e0718b021d6f6b2", new Class[]{CommentItem.class}, Void.TYPE);
        } else {
            setTagViews(comment.getTags(), comment.getSelectedTagIds());
        }
    }

    /**
     * An empty or null tag list hides the layout without touching its existing children; otherwise
     * one CommentTagView per tag, all given the same selected-id set, replaces every child through
     * setAllViews.
     */
    private void setTagViews(List<CommentTag2> tags, Set<Integer> ss) {
        if (PatchProxy.isSupport(new Object[]{tags, ss}, this, changeQuickRedirect, false, "91bbd88e837e90ccad335df61a634cc0", 4611686018427387904L, new Class[]{List.class, Set.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tags, ss}, this, changeQuickRedirect, false, "91bbd88e837e90ccad335df61a634cc0", new Class[]{List.class, Set.class}, Void.TYPE);
            return;
        }

        if (CollectionUtils.isEmpty(tags)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            int mSize = tags.size();
            List<View> views = new ArrayList<>();
            for (int i = 0; i < mSize; i++) {
                CommentTag2 comment = tags.get(i);
                CommentTagView view = new CommentTagView(tagLayout.getContext());
                // Every tag view receives the same set instance taken from the item, not a copy
                // made here.
                view.bind(comment, ss);
                view.setType(2);
                views.add(view);
            }
            tagLayout.setAllViews(views);
        }
    }

    /**
     * The anonymous listener captures the item argument, not the commentModel field, so edits
     * always land in the item passed to this call.
     */
    private void bindEditText(CommentItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, "43fffbbba7b8286b477c604b3581e575", 4611686018427387904L, new Class[]{CommentItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, "43fffbbba7b8286b477c604b3581e575", new Class[]{CommentItem.class}, Void.TYPE);
            return;
        }

        editView.setOnCommentEditTextChanged(new CommentRiderEditView.CommentRiderEditListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onTextChanged3(Editable editable) {
                if (PatchProxy.isSupport(new Object[]{editable}, this, changeQuickRedirect, false, "ef5056c50571e607fdb0c5bc7d70f823", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{editable}, this, changeQuickRedirect, false, "ef5056c50571e607fdb0c5bc7d70f823", new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Stores a String copy of the current editor text into the item on each change.
                item.setContent(editable.toString());
                // Uses the same action as onClick's broadcast, so receivers see text edits and
                // toggle changes through one channel.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
            }

            @Override
            public void onEditStart() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "df43a144dfb918a54771a570337a50d9", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "df43a144dfb918a54771a570337a50d9", new Class[0], Void.TYPE);
                    return;
                }
                // Recording edit mode in the item lets a later bindEditText restore it through
                // setEditMode.
                item.setEditMode(true);
            }
        });
        // Content and edit mode are pushed after the listener is installed, taking both from the
        // item.
        editView.setContent(item.getContent());
        editView.setEditMode(item.isEditMode());
    }

    /**
     * An empty or null name shows the default-name resource; otherwise the name is formatted into
     * the name template string.
     */
    public void setName(String name) {
        if (PatchProxy.isSupport(new Object[]{name}, this, changeQuickRedirect, false, "93f80431360db0c8de2869a99d4ab59e", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name}, this, changeQuickRedirect, false, "93f80431360db0c8de2869a99d4ab59e", new Class[]{String.class}, Void.TYPE);
            return;
        }

        if (TextUtils.isEmpty(name)) {
            nameText.setText(getResources().getString(TradeResources.StringRes.trade_comment_rider_default_name));
        } else {
            nameText.setText(getResources().getString(TradeResources.StringRes.trade_comment_rider_name, name));
        }
    }

    /**
     * Shows the time string as given, with no formatting.
     */
    public void setTime(String time) {
        if (PatchProxy.isSupport(new Object[]{time}, this, changeQuickRedirect, false, "e5d0ef2af7e4aed26ba5f28d9d1d7250", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{time}, this, changeQuickRedirect, false, "e5d0ef2af7e4aed26ba5f28d9d1d7250", new Class[]{String.class}, Void.TYPE);
        } else {
            timeText.setText(time);
        }
    }

    private void initViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "7076377d2032c0a03b77c874af1aae57", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "7076377d2032c0a03b77c874af1aae57", new Class[]{Context.class}, Void.TYPE);
            return;
        }

        // Inflating with attachToRoot true returns the root, so contentView is this view itself
        // and the lookups below behave the same with or without the contentView prefix.
        contentView = LayoutInflater.from(context).inflate(TradeResources.Layout2.trade_layout_comment_rider, this, true);
        nameText = (TextView) contentView.findViewById(TradeResources.Id.comment_rider_name);
        timeText = (TextView) contentView.findViewById(TradeResources.Id.comment_rider_time);
        positiveLayout = (FrameLayout) findViewById(TradeResources.Id.comment_rider_positive_layout);
        positiveText = (TextView) findViewById(TradeResources.Id.comment_rider_positive_text);
        positiveImage = (ImageView) findViewById(TradeResources.Id.comment_rider_positive_image);
        negativeLayout = (FrameLayout) findViewById(TradeResources.Id.comment_rider_negative_layout);
        negativeText = (TextView) findViewById(TradeResources.Id.comment_rider_negative_text);
        negativeImage = (ImageView) findViewById(TradeResources.Id.comment_rider_negative_image);
        editView = (CommentRiderEditView) findViewById(TradeResources.Id.comment_rider_edit);
        tagLayout = (AutoFlowLayout) findViewById(TradeResources.Id.comment_rider_tag);
        warmView = findViewById(TradeResources.Id.tv_warm);
        // Both layouts route taps to this class's onClick, which tells them apart by view id.
        positiveLayout.setOnClickListener(this);
        negativeLayout.setOnClickListener(this);

    }

    /**
     * Cancels any running icon animation first, so switching sides quickly never leaves both icons
     * animating at once.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "f408b5f30599931c2711d34af08de36c", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "f408b5f30599931c2711d34af08de36c", new Class[]{View.class}, Void.TYPE);
            return;
        }

        resetAnimations();
        if (v.getId() == TradeResources.Id.comment_rider_negative_layout) {
            // Same order as bindComment: show the editor first, then let applyCommentState hide
            // the tags if there are none.
            setEditVisible(true);
            applyCommentState(false);
            // Negative passes 1 and positive passes -1 to the shared animation helper, each on its
            // own AnimatorSet.
            CommentAnimations.startAnimation(negativeAnimatorSet, negativeImage, 1);
            // 差评事件上报
            ReportUtils.reportClick("b_chaoshi_u80xvc2d_mc");
        } else if (v.getId() == TradeResources.Id.comment_rider_positive_layout) {
            setEditVisible(true);
            applyCommentState(true);
            CommentAnimations.startAnimation(positiveAnimatorSet, positiveImage, -1);
            // 好评事件上报
            ReportUtils.reportClick("b_chaoshi_wvya9ewt_mc");
        }
        // 发送评价状态更新通知
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
    }

    /**
     * Image, text and layout each get the same flag, so the three stay consistent; every call
     * passes complementary values, keeping exactly one side selected.
     */
    private void setSelectedStates(boolean isPositiveSelected, boolean isNegativeSelected) {
        if (PatchProxy.isSupport(new Object[]{isPositiveSelected ? (byte) 1 : (byte) 0, isNegativeSelected ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "b7bf832cb88edfb7855c0b1e1fb7c048", 4611686018427387904L, new Class[]{boolean.class, boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{isPositiveSelected ? (byte) 1 : (byte) 0, isNegativeSelected ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "b7bf832cb88edfb7855c0b1e1fb7c048", new Class[]{boolean.class, boolean.class}, Void.TYPE);
            return;
        }

        positiveImage.setSelected(isPositiveSelected);
        positiveText.setSelected(isPositiveSelected);
        positiveLayout.setSelected(isPositiveSelected);

        negativeImage.setSelected(isNegativeSelected);
        negativeText.setSelected(isNegativeSelected);
        negativeLayout.setSelected(isNegativeSelected);
    }

    /**
     * Public so callers can stop both toggle animations; cancelling is routed through
     * CommentAnimations for each set.
     */
    public void resetAnimations() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f0ee0baffd67c2efa5873f04852ef1f3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f0ee0baffd67c2efa5873f04852ef1f3", new Class[0], Void.TYPE);
            return;
        }

        CommentAnimations.cancelAnimation(positiveAnimatorSet);
        CommentAnimations.cancelAnimation(negativeAnimatorSet);
    }

    /**
     * 设置标签及可编辑区域是否可见
     */
    private void setEditVisible(boolean isVisible) {
        // Every call in this class passes true; visibility applies to both the tag layout and the
        // editor, and setTagViews may re-hide the tag layout afterwards.
        if (PatchProxy.isSupport(new Object[]{isVisible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "0e156b0add374a152fb7e4b74a0dfa3f", 4611686018427387904L, new Class[]{boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{isVisible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, "0e156b0add374a152fb7e4b74a0dfa3f", new Class[]{boolean.class}, Void.TYPE);
            return;
        }

        int visibility = isVisible ? View.VISIBLE : View.GONE;
        tagLayout.setVisibility(visibility);
        editView.setVisibility(visibility);
    }
}
