/*
 * Shows a short text tip in its own overlay window and hides it again after five seconds. show and
 * hide post their work through HandlerUtils.runOnMainThread. showContent applies the text and
 * position, adds the view to the window and schedules a TipsDismissTask. showCount is a generation
 * counter shared by showContent, hide and TipsDismissTask, so only the dismiss task from the
 * latest show can hide the view. Position and TipsContent are holders with chained setters that
 * are passed into show.
 */
package com.meituan.android.customerservice.floating;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.android.customerservice.floating.base.FloatingWindowManager;
import com.meituan.retail.common.utils.DisplayUtils;
import com.meituan.android.customerservice.utils.HandlerUtils;
import com.meituan.retail.v.android.R;
import com.meizu.cloud.pushsdk.e.h.l;

import java.util.Objects;

public final class FloatingTipsView extends LinearLayout {

    public final WindowManager.LayoutParams layoutParams;
    public TextView tipsText;
    public final WindowManager windowManager;
    /**
     * Bumped on every showContent and hide; a pending dismiss task compares its token with this
     * value.
     */
    public int showCount = 0;

    public FloatingTipsView(final Context context) {
        super(context);

        inflate(getContext(), R.layout.cs_view_floating_tips, this);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        this.tipsText = findViewById(R.id.tv_floating_tips);

        layoutParams = new WindowManager.LayoutParams();
        // The window takes no touches and no focus, so input goes to whatever lies beneath the
        // tip.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        FloatingWindowManager.setOverlayType(layoutParams);
    }

    public static void showContent(FloatingTipsView view, final TipsContent tipsContent) {
        Objects.requireNonNull(view);
        // A null content returns before anything is added or scheduled, leaving showCount
        // unchanged.
        if (tipsContent == null) {
            return;
        }
        // A null text keeps whatever text the view already had.
        if (tipsContent.text != null) {
            view.tipsText.setText(tipsContent.text);
        }
        // Background and padding are chosen from the same gravity that positions the window; with
        // a null position, the previous x, y and gravity stay in the layout params.
        if (tipsContent.position != null) {
            view.setPaddingAndBackGround(tipsContent.position.gravity);
            view.setFloatingPosition(tipsContent.position);
        }
        FloatingWindowManager.addViewSafely(view.windowManager, view, view.layoutParams, true);

        // a newer show or hide changes showCount, so this delayed hide is skipped
        int token = ++view.showCount;
        // Example: shows at 0 s and 3 s set showCount to 1 and then 2. The first task fires at 5
        // s, sees 1 != 2 and does nothing, and the second task hides the tip at 8 s.
        HandlerUtils.postDelayed(new TipsDismissTask(view, token), 5000L);
    }

    private void setFloatingPosition(final Position position) {
        if (position == null) {
            return;
        }
        layoutParams.x = position.x;
        layoutParams.y = position.y;
        layoutParams.gravity = position.gravity;
    }

    private void setPaddingAndBackGround(final int gravity) {
        // The first matching gravity check wins. The two top drawables get 16.5dp top padding and
        // the two bottom drawables get 16.5dp bottom padding, with 10dp on the other sides. If no
        // check matches, the current background and padding stay.
        if (l.E(gravity)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.cs_floating_tips_top_left);
            tipsText.setBackground(drawable);
            tipsText.setPadding(DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), 16.5f), DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), (float) 10));
        } else if (l.F(gravity)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.cs_floating_tips_top_right);
            tipsText.setBackground(drawable);
            tipsText.setPadding(DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), 16.5f), DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), (float) 10));
        } else if (l.B(gravity)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.cs_floating_tips_bottom_right);
            tipsText.setBackground(drawable);
            tipsText.setPadding(DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), 16.5f));
        } else if (l.A(gravity)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.cs_floating_tips_bottom_left);
            tipsText.setBackground(drawable);
            tipsText.setPadding(DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), (float) 10), DisplayUtils.dpToPx(getContext(), 16.5f));
        }
    }

    public final void hide() {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                // Incrementing before removal makes any pending dismiss task stale, so it won't
                // call hide again.
                showCount++;
                FloatingWindowManager.removeViewSafely(windowManager, FloatingTipsView.this);
            }
        });
    }

    public final boolean isShowing() {
        return FloatingWindowManager.isViewAttached(windowManager, this);
    }

    public final void show(final TipsContent content) {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                showContent(FloatingTipsView.this,content);
            }
        });
    }

    public static final class Position {
        /**
         * Used both as the window gravity and to pick the tip background.
         */
        public int gravity;
        public int x;
        public int y;

        public final Position setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public final Position setX(int x) {
            this.x = x;
            return this;
        }

        public final Position setY(int y) {
            this.y = y;
            return this;
        }
    }

    /**
     * Either field may be null; showContent then skips that part.
     */
    public static final class TipsContent {
        public Position position;
        public String text;

        public final TipsContent setPosition(Position position) {
            this.position = position;
            return this;
        }

        public final TipsContent setText(String text) {
            this.text = text;
            return this;
        }
    }
}
