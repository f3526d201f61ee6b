/*
 * Shows a product row for a comment, with goods image, name and a selectable positive/negative
 * pair. bind fills the image and name only when they are non-empty and selects a side for score 10
 * or 50, leaving the selection as it was for any other score. A tap on either background selects
 * that side, reports the choice as a boolean to an optional CommentClickListener, and broadcasts
 * the same local comment_changed intent as the rider card. The view keeps no score of its own; the
 * selected state of the two backgrounds is its only record of the choice.
 */
package com.meituan.retail.c.android.trade.widget.comment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.order.comments.CommentClickListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CommentTitleView extends RelativeLayout implements View.OnClickListener {

    /**
     * Static redirect handle consulted by the PatchProxy checks; setOnCommentButtonClickListener
     * is the one method here without such a check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PaintView goodsImage;
    private TextView goodsName;
    private View positiveImgBg;
    private View negativeImgBg;
    /**
     * Optional callback; onClick null-checks it, so taps still select and broadcast when none is
     * set.
     */
    private CommentClickListener clickListener;

    public CommentTitleView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "ef658faa81e84b1a4ce5a5be13d02002", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "ef658faa81e84b1a4ce5a5be13d02002", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "e34f226e43b1662813c90bed0b94e52d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "e34f226e43b1662813c90bed0b94e52d", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * Inflation happens only here; the one- and two-argument constructors chain into it before
     * their own checks run.
     */
    public CommentTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "29d52c1b45c4c7583b895f85af146a2d", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, "29d52c1b45c4c7583b895f85af146a2d", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        initViews(context);
    }

    /**
     * Empty image URL or name keeps the current content; for example score 30 changes neither
     * side's selection, while 10 selects negative and 50 selects positive.
     */
    public void bind(int score, String name, String iconUrl) {
        if (PatchProxy.isSupport(new Object[]{score, name, iconUrl}, this, changeQuickRedirect, false, "e8f394118e33b420166d4d2dfa1bbb2d", 4611686018427387904L, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{score, name, iconUrl}, this, changeQuickRedirect, false, "e8f394118e33b420166d4d2dfa1bbb2d", new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE);
            return;
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            setGoodsImage(iconUrl);
        }
        if (!TextUtils.isEmpty(name)) {
            setName(name);
        }
        if (score == 10) {
            // 差评
            selectNegative();
        } else if (score == 50) {
            // 好评
            selectPositive();
        }
    }

    /**
     * Loads the image from the URL through PaintView; bind only calls it with a non-empty URL.
     */
    public void setGoodsImage(String iconUrl) {
        if (PatchProxy.isSupport(new Object[]{iconUrl}, this, changeQuickRedirect, false, "8cb7cf02dfa394bd690407b2a382513b", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{iconUrl}, this, changeQuickRedirect, false, "8cb7cf02dfa394bd690407b2a382513b", new Class[]{String.class}, Void.TYPE);
        } else {
            goodsImage.setImageURI(iconUrl);
        }
    }

    public void setName(String name) {
        if (PatchProxy.isSupport(new Object[]{name}, this, changeQuickRedirect, false, "95c4001f43ea81d076e71603cc5e1877", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name}, this, changeQuickRedirect, false, "95c4001f43ea81d076e71603cc5e1877", new Class[]{String.class}, Void.TYPE);
        } else {
            goodsName.setText(name);
        }
    }

    /**
     * Inflates the title layout into this view and points both backgrounds' taps at onClick.
     */
    private void initViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "39e8c108868de8292af7fd663615455c", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "39e8c108868de8292af7fd663615455c", new Class[]{Context.class}, Void.TYPE);
            return;
        }

        View view = LayoutInflater.from(context).inflate(TradeResources.Layout2.trade_layout_comment_title, this, true);
        goodsImage = (PaintView) view.findViewById(TradeResources.Id.comment_goods_img);
        goodsName = (TextView) view.findViewById(TradeResources.Id.comment_goods_name);
        positiveImgBg = view.findViewById(TradeResources.Id.ll_comment_positive_img_bg);
        negativeImgBg = view.findViewById(TradeResources.Id.ll_comment_negative_img_bg);
        positiveImgBg.setOnClickListener(this);
        negativeImgBg.setOnClickListener(this);
    }

    /**
     * Selection and the listener callback happen only for the two known ids, but the broadcast is
     * sent after either branch.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "efabbed4b37b1cd78ba9fc8c091d473e", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "efabbed4b37b1cd78ba9fc8c091d473e", new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (v.getId() == TradeResources.Id.ll_comment_negative_img_bg) {
            selectNegative();
            if (clickListener != null) {
                // false means negative and true means positive, matching which background was
                // tapped.
                clickListener.onClick(false);
            }
        } else if (v.getId() == TradeResources.Id.ll_comment_positive_img_bg) {
            selectPositive();
            if (clickListener != null) {
                clickListener.onClick(true);
            }
        }
        // 发送评价状态更新通知
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
    }

    /**
     * Selecting one side always clears the other, so at most one background is selected.
     */
    private void selectPositive() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "09a66972d0e1e7f0384b38c81a2d3ee7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "09a66972d0e1e7f0384b38c81a2d3ee7", new Class[0], Void.TYPE);
            return;
        }

        positiveImgBg.setSelected(true);
        negativeImgBg.setSelected(false);
    }

    private void selectNegative() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "bbbc3276f78ef63bb2acc5149e5c0a28", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "bbbc3276f78ef63bb2acc5149e5c0a28", new Class[0], Void.TYPE);
            return;
        }

        positiveImgBg.setSelected(false);
        negativeImgBg.setSelected(true);
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks without affecting selection or
     * broadcasts.
     */
    public void setOnCommentButtonClickListener(CommentClickListener listener) {
        clickListener = listener;
    }
}
