/*
 * Shows a horizontally scrolling row of tool entries that opens by animating its own top margin
 * from the negative toolbox height to zero while fading in, and closes by running that animation
 * back while fading out. Entries come from the HomeToolBoxConfig singleton, and bindData rebuilds
 * the child views whenever that list changes, sizing them so three fit a screen, or three and a
 * half with placeholder padding when there are more than three. A status field moves from CLOSED
 * to OPENING to OPENED to CLOSING and back, and while it is OPENING or CLOSING, toggle does
 * nothing and touches are swallowed. When the finger lifts, the scroll position snaps to a page
 * boundary, with the built-in fling cut down to almost nothing, and a divider line is drawn under
 * the content. Each method first asks PatchProxy whether to hand the call to accessDispatch, and
 * if so its own body is skipped.
 */
package com.meituan.retail.c.android.ui.home.toolbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.client.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Expects layout params of type MarginLayoutParams, because getTopMargin and setTopMargin cast to
 * that type, and expects a descendant LinearLayout with the item-parent id to hold the entries.
 */
public class ToolBoxLayout extends HorizontalScrollView {
    /**
     * Passed to every PatchProxy.isSupport and accessDispatch call in this class; the anonymous
     * listeners each declare their own field of the same name.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "ToolBoxLayout";
    /**
     * These are not final and get their values in the static block: CLOSING 1, OPENING 2, OPENED
     * 3, CLOSED 4. If that block dispatches to PatchProxy instead, all four stay 0.
     */
    public static int STATUS_CLOSING;
    public static int STATUS_OPENING;
    public static int STATUS_OPENED;
    public static int STATUS_CLOSED;
    /**
     * Durations in milliseconds. ANIM_DURATION is used for both the open and close animations, and
     * SCROLL_DURATION for the hint wobble.
     */
    public static final int ANIM_DURATION = 200;
    public static final int SCROLL_DURATION = 2000;
    public static final int SNAP_DURATION = 300;
    /**
     * Given in dp. initView multiplies them by the display density to get the pixel thresholds
     * that finishDrag uses.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;
    private static final int MIN_FLING_DISTANCE_DP = 25;
    private LinearLayout itemContainer;
    /**
     * Holds the children waiting for their enter animation while the row opens. stackItems creates
     * it, popNextItem pops from it, and it is set back to null once empty.
     */
    private Stack<ToolBoxItemLayout> recycleStack;
    private VisibilityListener listener;
    private NearStoreTipController tipController;

    /**
     * closedMargin is the negative toolbox height and openMargin is 0. toggle only acts when the
     * current top margin equals exactly one of these.
     */
    private int closedMargin;
    private int openMargin;
    /**
     * Half the toolbox height as a positive pixel value; it is the farthest scroll offset reached
     * by the hint animation.
     */
    private int hintOffset;
    private int dividerWidth;
    private int dividerOffset;

    /**
     * Fixed at 3 in every constructor. The item width, the placeholder padding, the page width and
     * the staged entrance all derive from it.
     */
    private int itemsPerScreen;
    /**
     * Screen width minus 20dp, in pixels, set in initView. The item widths and the snap page width
     * are derived from it.
     */
    private int contentWidth;

    /**
     * Starts true and is only set to false by playHintAnimation.
     */
    private boolean firstHint;

    /**
     * Holds one of the STATUS_ constants. isIdle, toggle and dispatchTouchEvent all read it to
     * decide whether to act.
     */
    private int status;
    // 外部数据
    private List<HomeToolBoxModel.ToolBoxItem> assistants;

    private Paint dividerPaint;

    // 滑动变量
    private float touchDownX;
    /**
     * Written by finishDrag and read later by the posted runnable, so the scroll target outlives
     * the touch event that produced it.
     */
    public int targetScrollX;
    private int minFlingVelocity;
    private int minFlingDistance;
    private int maxFlingVelocity;
    /**
     * Obtained lazily on the first tracked event of a gesture and recycled in finishDrag, so each
     * gesture measures with a fresh tracker.
     */
    private VelocityTracker velocityTracker;

    static {
        // If PatchProxy dispatches here, the four status constants are never assigned.
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, "00ee462bbef2b7dc85dd85d9ceddf62d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, "00ee462bbef2b7dc85dd85d9ceddf62d", new Class[0], Void.TYPE);
        } else {
            // Each constant is the previous one plus one, which gives CLOSING 1, OPENING 2, OPENED
            // 3 and CLOSED 4.
            STATUS_CLOSING = 1;
            STATUS_OPENING = STATUS_CLOSING + 1;
            STATUS_OPENED = STATUS_OPENING + 1;
            STATUS_CLOSED = STATUS_OPENED + 1;
        }
    }

    /**
     * All three constructors set the same defaults: closed, three items per screen, no touch-down
     * point (-1), and scroll target 0. View lookups wait until onFinishInflate.
     */
    public ToolBoxLayout(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "29052295d7aab20ed2f48592435fad93", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "29052295d7aab20ed2f48592435fad93", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        itemsPerScreen = 3;
        firstHint = true;
        status = STATUS_CLOSED;
        assistants = new ArrayList<>();
        touchDownX = -1;
        targetScrollX = 0;
    }

    public ToolBoxLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "7f41f37d188ddbadd041ec1f31fd8d84", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "7f41f37d188ddbadd041ec1f31fd8d84", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        itemsPerScreen = 3;
        firstHint = true;
        status = STATUS_CLOSED;
        assistants = new ArrayList<>();
        touchDownX = -1;
        targetScrollX = 0;
    }

    public ToolBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "fb3b9d428385b49d0a882f33bd09f7b8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "fb3b9d428385b49d0a882f33bd09f7b8", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        itemsPerScreen = 3;
        firstHint = true;
        status = STATUS_CLOSED;
        assistants = new ArrayList<>();
        touchDownX = -1;
        targetScrollX = 0;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A public setter that changes status without running any animation, so isIdle and touch
     * handling follow whatever value it sets.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "8cca5e5bb13f07540398fd4836f2cd61", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "8cca5e5bb13f07540398fd4836f2cd61", new Class[0], Void.TYPE);
            return;
        }
        // initView must run before bindData, because bindData needs itemContainer and
        // contentWidth, which initView sets.
        super.onFinishInflate();
        initView();
        bindData();
    }


    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "80ce191d6feb5dd52dff70c7162be1e6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "80ce191d6feb5dd52dff70c7162be1e6", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.log("toolbox#ToolBoxLayout", "initView");
        openMargin = 0;
        // Pulls the view up by its full toolbox height while it is closed. For example, a 120px
        // height gives closedMargin -120.
        closedMargin = -getResources().getDimensionPixelSize(ResourceIds.DimenRes.home_toolbox_height);
        dividerWidth = DisplayUtils.dp2px(getContext(), 1.0F);
        dividerOffset = DisplayUtils.dp2px(getContext(), 5.0F);

        // For that 120px height, hintOffset is 60.
        hintOffset = -closedMargin / 2;
        // For example, a 1080px screen at density 3 gives 1080 - 60 = 1020.
        contentWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), 20.0F);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        float density = getResources().getDisplayMetrics().density;
        // At density 3, the thresholds are 1200 px/s and 75 px.
        minFlingVelocity = (int) (MIN_FLING_VELOCITY_DP * density);
        minFlingDistance = (int) (MIN_FLING_DISTANCE_DP * density);
        // The entries are added to and removed from this container, not directly to the scroll
        // view.
        itemContainer = (LinearLayout) findViewById(ResourceIds.IdRes2.ll_item_parent);
        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(getContext(), ResourceIds.ColorRes2.colorDivider));
        dividerPaint.setStyle(Paint.Style.FILL);
        // drawLine uses the stroke width as the line thickness, so the divider is 1dp thick.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    public void setToolBoxVisibleListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void setHandleEvent(NearStoreTipController tipController) {
        this.tipController = tipController;
    }

    public void refresh() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e9fb1e506a12bbb43ce7b46d37eec45b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e9fb1e506a12bbb43ce7b46d37eec45b", new Class[0], Void.TYPE);
            return;
        }
        bindData();
    }

    /**
     * Rebuilds the child views only when the config has a non-empty list that differs from the
     * stored one. Before inflating, it pads the stored list with placeholders so the row pages
     * evenly.
     */
    private void bindData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "db1949b0e9ee0aa62f035b5b50421e05", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "db1949b0e9ee0aa62f035b5b50421e05", new Class[0], Void.TYPE);
            return;
        }

        LogUtils.log("toolbox#ToolBoxLayout", "bindData2View");
        List<HomeToolBoxModel.ToolBoxItem> latestAssistants = HomeToolBoxConfig.getInstance().getAssistants();
        // With an empty or null list, the current views stay as they are instead of being cleared.
        if (CollectionUtils.isEmpty(latestAssistants)) {
            return;
        }
        // Skipping an unchanged list keeps repeated refresh calls and each close from re-inflating
        // every child.
        if (HomeToolBoxConfig.getInstance().isSameAssistants(assistants, latestAssistants)) {
            return;
        }
        // Existing children are discarded rather than reused, and the stored list is replaced
        // before any padding is added.
        itemContainer.removeAllViews();
        assistants.clear();
        List<HomeToolBoxModel.ToolBoxItem> tempList = latestAssistants;
        assistants.addAll(tempList);
        LogUtils.log("toolbox#ToolBoxLayout", "bindData2View#assistants size = " + assistants.size());
        // 子view宽度=总宽度/每屏展示个数
        int itemWidth = contentWidth / itemsPerScreen;
        // 超过3个入口时，每屏展示3个半入口
        if (assistants.size() > 3) {
            // For example, with contentWidth 1020, three items get 340 each, but four or more get
            // 2040 / 7 = 291, so 3.5 items fill about 1019px.
            itemWidth = contentWidth * 2 / (itemsPerScreen * 2 + 1);
        }
        // 仅在大于3个时添加占位view，使入口数为每屏个数的整数倍
        if (assistants.size() > 3) {
            // 填充的占位view数量
            int fillCount = (itemsPerScreen - assistants.size() % itemsPerScreen) % itemsPerScreen;
            // The count of regular placeholders is (3 - n % 3) % 3, which gives 2 for n=4, 1 for
            // n=5, 0 for n=6 and 2 for n=7. Adding the half-width item then gives 7, 7, 7 and 10
            // entries.
            for (int i = 0; i < fillCount; i++) {
                assistants.add(new HomeToolBoxModel.ToolBoxItem(true));
            }
            // 填充半个入口宽度的占位view
            assistants.add(new HomeToolBoxModel.ToolBoxItem(true, true));
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (HomeToolBoxModel.ToolBoxItem item : assistants) {
            // Inflated without a parent, so explicit LinearLayout params are set. Half-width
            // placeholders get itemWidth / 2, and the height wraps the content.
            ToolBoxItemLayout child = (ToolBoxItemLayout) inflater.inflate(ResourceIds.GoodsLayoutIds.home_fragment_tool_box_item_layout, null);
            child.setLayoutParams(new LinearLayout.LayoutParams(item.isHalfWidth ? itemWidth / 2 : itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            child.bind(item);
            itemContainer.addView(child);
        }
    }

    /**
     * True only when no open or close sequence is running. Toggling and touch handling are ignored
     * unless this holds.
     */
    public boolean isIdle() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "3229f5223f878b30a133b840b2f99839", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "3229f5223f878b30a133b840b2f99839", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return status == STATUS_CLOSED || status == STATUS_OPENED;
    }

    /**
     * Chooses open or close by comparing the current top margin with the two resting margins. It
     * then tells the listener which way the row is going.
     */
    public void toggle(boolean showTip) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showTip ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "afc299dc9ce50118042887f8077a9b96", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showTip ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "afc299dc9ce50118042887f8077a9b96", new Class[]{Boolean.TYPE}, Void.TYPE);
        } else if (isIdle()) {
            LogUtils.log("toolbox#ToolBoxLayout", "handleExtend");
            int topMargin = getTopMargin();
            // Exact equality is required, so a margin between the two values triggers neither
            // branch and leaves the status unchanged.
            if (topMargin == openMargin) {
                close();
            } else if (topMargin == closedMargin) {
                open(showTip);
            }
            // open and close change status before their animations run, so the listener receives
            // the target visibility, not the visibility at the start.
            if (listener != null) {
                listener.onVisibilityChanged(getStatus() == STATUS_OPENING || getStatus() == STATUS_OPENED);
            }
        }
    }

    /**
     * Slides the row up to closedMargin while fading it out over ANIM_DURATION, then rebinds data
     * and marks the row closed.
     */
    private void close() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "18340e594c3be7a3758ed387e1dcdbe5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "18340e594c3be7a3758ed387e1dcdbe5", new Class[0], Void.TYPE);
            return;
        }

        LogUtils.log("toolbox#ToolBoxLayout", "handleClose");
        // Set before the animator starts, so touches and further toggles are ignored for the whole
        // 200ms.
        setStatus(STATUS_CLOSING);
        // 收起时隐藏提示
        if (tipController != null) {
            tipController.hideTip();
        }
        // Alpha ends at 0 and stays there while the row is closed; the open animation starts again
        // from 0.2.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.9f, 0.6f, 0.3f, 0.2f, 0f);
        // ObjectAnimator drives this view through the public setTopMargin and setAlpha setters by
        // property name. No getters are needed because both start values are given.
        ObjectAnimator closeAnimator = ObjectAnimator.ofPropertyValuesHolder(this
                , PropertyValuesHolder.ofInt("topMargin", openMargin, closedMargin), alphaHolder);
        closeAnimator.setDuration(ANIM_DURATION);
        closeAnimator.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "0d9cdd6ec8fbf2ebd271a65bed15b2a0", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "0d9cdd6ec8fbf2ebd271a65bed15b2a0", new Class[]{Animator.class}, Void.TYPE);
                    return;
                }

                // Applies any config change while the row is hidden, so a rebuild never shows on
                // screen.
                bindData();
                // Lands exactly on closedMargin so that toggle's equality check matches on the
                // next call.
                setTopMargin(closedMargin);
                clearAnimation();
                setStatus(STATUS_CLOSED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        closeAnimator.start();
    }

    /**
     * Resets the scroll to the first page, slides the row down to openMargin while fading it in,
     * and optionally shows the tip once the animation ends.
     */
    private void open(boolean showTip) {
        if (PatchProxy.isSupport(new Object[]{new Byte(showTip ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "1cb0d51a3a3738059959a2b71f823040", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(showTip ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, "1cb0d51a3a3738059959a2b71f823040", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }

        LogUtils.log("toolbox#ToolBoxLayout", "handleOpen");
        // Each opening starts from the leftmost entries, whatever page was showing before the row
        // closed.
        scrollTo(0, 0);
        setStatus(STATUS_OPENING);
        ObjectAnimator openAnimator = ObjectAnimator.ofPropertyValuesHolder(this
                , PropertyValuesHolder.ofInt("topMargin", closedMargin, openMargin)
                , PropertyValuesHolder.ofFloat("alpha", 0.2f, 0.3f, 0.6f, 0.9f, 1f));
        openAnimator.setDuration(ANIM_DURATION);
        openAnimator.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "ca614dfd59ba3c138712ec3376518031", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "ca614dfd59ba3c138712ec3376518031", new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                // Runs as the animation starts, so for two or three entries every entry but the
                // first is already pushed down and stacked before the row moves.
                stackItems();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "2dc076f7f997d119a0bf4928e1e7d8ce", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "2dc076f7f997d119a0bf4928e1e7d8ce", new Class[]{Animator.class}, Void.TYPE);
                    return;
                }

                // Sets the final margin exactly so that toggle's equality check sees the row as
                // open.
                setTopMargin(openMargin);
                clearAnimation();
                // 展开后按需显示提示
                if (tipController != null && showTip) {
                    tipController.showTip();
                }
                // Status can stay OPENING here while finishOpen plays the entries' staged
                // entrances.
                finishOpen();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        openAnimator.start();
    }

    /**
     * Scrolls the row right and back through a fixed keyframe list over 2 seconds, then sets the
     * status to OPENED.
     */
    private void playHintAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "4dbcf2a4b1e765969138d61e23c777c6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "4dbcf2a4b1e765969138d61e23c777c6", new Class[0], Void.TYPE);
            return;
        }
        firstHint = false;
        // The keyframes scale with hintOffset; for 60 they are 0, 20, 40, 50, 55, 60, 30, -20, 20,
        // -5, 0 pixels. Each value goes through setAnimScrollTo.
        ObjectAnimator hintAnimator = ObjectAnimator.ofInt(this, "animScrollTo"
                , 0, hintOffset / 3, hintOffset * 2 / 3, hintOffset * 5 / 6, hintOffset * 11 / 12, hintOffset, hintOffset / 2, -20, 20, -5, 0);
        hintAnimator.setDuration(SCROLL_DURATION);
        hintAnimator.addListener(new Animator.AnimatorListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "b0633b426ca72183eda4ad3e6bf290c0", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "b0633b426ca72183eda4ad3e6bf290c0", new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                setStatus(STATUS_OPENED);
                clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hintAnimator.start();
    }

    /**
     * Prepares the staged entrance, which only applies when there are two or three children,
     * because larger lists are padded past three.
     */
    private void stackItems() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "5bdd7a852d0f751739899d5d6f5d0177", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "5bdd7a852d0f751739899d5d6f5d0177", new Class[0], Void.TYPE);
            return;
        }
        int itemCount = itemContainer.getChildCount();
        // A single entry needs no staging; with zero children, or with more than itemsPerScreen,
        // the range check below fails and nothing is stacked.
        if (itemCount == 1) {
            return;
        }
        if (itemCount > 1 && itemCount <= itemsPerScreen) {
            if (recycleStack == null) {
                recycleStack = new Stack<>();
            }
            // Pushed from the last child down to index 1 and pushed down by the toolbox height.
            // Index 1 ends on top, so pops go left to right: with three children, child 1 enters
            // first and child 2 second.
            for (int i = itemCount - 1; i > 0; i--) {
                ((LinearLayout.LayoutParams) itemContainer.getChildAt(i).getLayoutParams()).setMargins(0, -closedMargin, 0, 0);
                itemContainer.getChildAt(i).requestLayout();
                recycleStack.push((ToolBoxItemLayout) itemContainer.getChildAt(i));
            }
        }
    }

    /**
     * Decides whether opening ends now or goes on to the staged entrances. It uses the same count
     * rules as stackItems, so the two stay in step.
     */
    private void finishOpen() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "d91a1065ff38b0739eaf3a4859a8b1dc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "d91a1065ff38b0739eaf3a4859a8b1dc", new Class[0], Void.TYPE);
            return;
        }
        int itemCount = itemContainer.getChildCount();
        if (itemCount == 1) {
            setStatus(STATUS_OPENED);
            return;
        }
        // For two or three children, status stays OPENING until popNextItem has played every
        // stacked entrance.
        if (itemCount > 1 && itemCount <= itemsPerScreen) {
            popNextItem();
        } else {
            setStatus(STATUS_OPENED);
        }
    }

    /**
     * Plays one stacked child's enter animation at a time, and each end callback calls this again
     * for the next child. Status becomes OPENED only once the stack is used up or absent.
     */
    private void popNextItem() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0ade5253e2af870d0e6db050982ebe4e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0ade5253e2af870d0e6db050982ebe4e", new Class[0], Void.TYPE);
            return;
        }
        if (recycleStack == null) {
            setStatus(STATUS_OPENED);
            return;
        }
        // An empty stack is treated like a null pop, which ends the chain.
        ToolBoxItemLayout layout = recycleStack.isEmpty() ? null : recycleStack.pop();
        if (layout == null) {
            setStatus(STATUS_OPENED);
            // Nulling the stack makes the next stackItems call create a fresh one.
            recycleStack = null;
        } else {
            final ToolBoxItemLayout item = layout;
            // Within the enter animation's end callback, the item's animation is cleared before
            // the next pop, so children enter one after another rather than together.
            layout.playEnterAnimation(new Animator.AnimatorListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (PatchProxy.isSupport(new Object[]{animation}, this, quickRedirect, false, "d08c1025358615ba68fd5c593645c6b6", 4611686018427387904L, new Class[]{Animator.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{animation}, this, quickRedirect, false, "d08c1025358615ba68fd5c593645c6b6", new Class[]{Animator.class}, Void.TYPE);
                        return;
                    }
                    item.clearAnimation();
                    popNextItem();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Setter for the "animScrollTo" property that the hint animation drives. Only x changes, and y
     * stays at 0.
     */
    public void setAnimScrollTo(int x) {
        if (PatchProxy.isSupport(new Object[]{new Integer(x)}, this, quickRedirect, false, "55937a3ec8a18cab2244fc899bb348ac", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(x)}, this, quickRedirect, false, "55937a3ec8a18cab2244fc899bb348ac", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            scrollTo(x, 0);
        }
    }

    /**
     * The matching getter returns the current horizontal scroll offset.
     */
    public int getAnimScrollTo() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "7f23e642b87cb7f159d20fbe34015053", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "7f23e642b87cb7f159d20fbe34015053", new Class[0], Integer.TYPE)).intValue() : getScrollX();
    }

    /**
     * Reads the view's own top margin; throws if the layout params are null or not
     * MarginLayoutParams.
     */
    public int getTopMargin() {
        return PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "09ee644aa5d0a70738cb4c97cb418b51", 4611686018427387904L, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "09ee644aa5d0a70738cb4c97cb418b51", new Class[0], Integer.TYPE)).intValue() : ((MarginLayoutParams) getLayoutParams()).topMargin;
    }

    /**
     * Setter for the "topMargin" property animated by open and close, and also used to set their
     * final resting margins.
     */
    public void setTopMargin(int topMargin) {
        if (PatchProxy.isSupport(new Object[]{new Integer(topMargin)}, this, quickRedirect, false, "086a631a6cace6ca7a87af4f2be2a281", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(topMargin)}, this, quickRedirect, false, "086a631a6cace6ca7a87af4f2be2a281", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            ((MarginLayoutParams) getLayoutParams()).topMargin = topMargin;
            // Changing the params field alone does not move the view, so the layout pass is
            // requested here.
            requestLayout();
        }
    }

    /**
     * Forces any half-finished transition to its end state, so that after reattaching, isIdle is
     * true and toggle's margin check matches.
     */
    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "5e073ce80c639fee0aa3098967ff14d1", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "5e073ce80c639fee0aa3098967ff14d1", new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        clearAnimation();
        if (status == STATUS_CLOSING) {
            setTopMargin(closedMargin);
            status = STATUS_CLOSED;
        } else if (status == STATUS_OPENING) {
            // Zero is the same value as openMargin.
            setTopMargin(0);
            status = STATUS_OPENED;
        }
    }

    /**
     * Records the gesture's start point and velocity, then snaps to a page when the finger lifts;
     * scrolling itself is left to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (PatchProxy.isSupport(new Object[]{ev}, this, quickRedirect, false, "182c73c0bb23a83c4c54cae5993d6c69", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{ev}, this, quickRedirect, false, "182c73c0bb23a83c4c54cae5993d6c69", new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
        } else if (!isIdle()) {
            // While the row is opening or closing, every event is consumed here, so neither
            // scrolling nor child clicks happen.
            return true;
        } else {
            trackVelocity(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // The snap target is computed before the superclass handles ACTION_UP, and the
                    // scroll to it is posted to run later.
                    finishDrag(ev);
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Feeds every dispatched event into the tracker, creating the tracker on the first event.
     */
    private void trackVelocity(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, "cb6bcde16cd86df2827e04ad5187c8cd", 4611686018427387904L, new Class[]{MotionEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, "cb6bcde16cd86df2827e04ad5187c8cd", new Class[]{MotionEvent.class}, Void.TYPE);
            return;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Recycling returns the tracker to the framework, and clearing the reference makes the next
     * gesture obtain a new one.
     */
    private void releaseVelocityTracker() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "02264bbebcb6a69ed36aeefbb14f825f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "02264bbebcb6a69ed36aeefbb14f825f", new Class[0], Void.TYPE);
            return;
        }
        if (null != velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Picks a page-aligned targetScrollX from the gesture's distance and speed, then posts a
     * smooth scroll to it.
     */
    private void finishDrag(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, quickRedirect, false, "b3a458e8bfd05bb855ea2e979af81fd2", 4611686018427387904L, new Class[]{MotionEvent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{event}, this, quickRedirect, false, "b3a458e8bfd05bb855ea2e979af81fd2", new Class[]{MotionEvent.class}, Void.TYPE);
            return;
        }

        VelocityTracker tracker = velocityTracker;
        // With units of 1000, velocity is in pixels per second, capped at the system maximum.
        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int velocity = (int) tracker.getXVelocity();
        releaseVelocityTracker();

        final int deltaX = (int) (event.getX() - touchDownX);
        // 每页宽度
        final int pageWidth = contentWidth * itemsPerScreen * 2 / (itemsPerScreen * 2 + 1);
        final int scrollX = getScrollX();
        // The distance past the last page boundary: for example, scrollX 1200 with pageWidth 900
        // gives offsetX 300.
        int offsetX = scrollX % pageWidth;

        // 判断 条件|速度达到、滑动方向，判断是向哪个view滑动
        if (Math.abs(deltaX) > minFlingDistance && Math.abs(velocity) > minFlingVelocity) {
            // 判断是向哪一页滑动
            if (deltaX > 0) {
                // A fast swipe needs both the distance and the velocity threshold. A finger moving
                // right goes back to the current page start, which is 900 in the example, and a
                // finger moving left goes forward to 1200 + 900 - 300 = 1800.
                targetScrollX = scrollX - offsetX;
            } else {
                targetScrollX = scrollX + pageWidth - offsetX;
            }
        } else {
            // 判断是否要回到原来一页
            if (offsetX < pageWidth - offsetX) {
                // A slow drag snaps to the nearer boundary: an offset of 300 is less than 600, so
                // the target is 900.
                targetScrollX = scrollX - offsetX;
            } else {
                targetScrollX = scrollX + pageWidth - offsetX;
            }
        }

        // 抬手事件处理完后再平滑滚动到目标位置
        post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "ccd19d59051641ad2879680586bfc0dc", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "ccd19d59051641ad2879680586bfc0dc", new Class[0], Void.TYPE);
                    return;
                }
                // Reads the field when it runs, so the target from the latest finishDrag is used.
                smoothScrollTo(targetScrollX, 0);
            }
        });
    }

    /**
     * Integer division by Integer.MAX_VALUE turns every velocity into 0 except ±MAX_VALUE, which
     * become ±1. This leaves the resting position to the snap in finishDrag.
     */
    @Override
    public void fling(int velocityX) {
        if (PatchProxy.isSupport(new Object[]{new Integer(velocityX)}, this, quickRedirect, false, "a58249bc4c06ee0ad952db04316bcf31", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(velocityX)}, this, quickRedirect, false, "a58249bc4c06ee0ad952db04316bcf31", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // For example, 5000 / 2147483647 gives 0, so the superclass fling starts with no speed.
        super.fling(velocityX / Integer.MAX_VALUE);
    }

    /**
     * Draws the divider across the full width of the first child, dividerOffset pixels above the
     * bottom edge.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, quickRedirect, false, "b8167900600f605486dfd1c2506597dd", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, quickRedirect, false, "b8167900600f605486dfd1c2506597dd", new Class[]{Canvas.class}, Void.TYPE);
            return;
        }
        super.onDraw(canvas);
        if (getChildCount() > 0 && getChildAt(0) != null) {
            View child = getChildAt(0);
            // The line's length comes from the child's measured width rather than this view's
            // width, so it covers the whole scrollable content.
            canvas.drawLine(0, getMeasuredHeight() - dividerOffset, child.getMeasuredWidth(), getMeasuredHeight() - dividerOffset, dividerPaint);
        }
    }

    /**
     * Receives true from toggle when the row is opening or open, and false otherwise.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
