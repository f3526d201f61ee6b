/*
 * Horizontal paged tool box that builds rows of four equal-width items from an assistant model,
 * slides in and out by animating its own top margin, and snaps scrolling to whole screen-width
 * pages. bindData fills the inner LinearLayout found in initView, so the view must be inflated
 * with that container before data arrives. setExtended drives animateOpen or animateClose, which
 * set status and animate margin and alpha. Touch dispatch feeds a VelocityTracker; on ACTION_UP
 * settleScroll picks a page-aligned targetScrollX that is smooth-scrolled to afterwards, while the
 * scroll view's own fling is neutralized. setSelectedIndex pushes the current index to every item.
 */
package com.meituan.retail.c.android.newhome.base.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.newhome.model.AssistantModel;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 功能描述: 首页的工具箱控件
 */
public class ToolBoxLayout extends HorizontalScrollView {

    public static int STATUS_OPEN = 1;
    public static int STATUS_CLOSED = STATUS_OPEN + 1;

    /**
     * Starts closed, matching extended being false, so the first setExtended(true) opens the box.
     */
    private int status = STATUS_CLOSED;
    private List<AssistantModel.Assistant> assistantList = new ArrayList<>();
    private LinearLayout itemContainer;
    /**
     * Created lazily by hideExtraItems, which pushes each item view it moves down when the box
     * opens.
     */
    private Stack<ToolBoxItemLayout> hiddenItems;
    // 当前索引
    private int currentIndex;

    // open 状态的上边距
    private int openTopMargin;
    // closed 状态的上边距
    private int closedTopMargin;

    // 屏幕宽度
    private int pageWidth;
    // 除去左右模块 paddingLeft、paddingRight之后内嵌入items对应的总宽度
    private int contentWidth;

    // 水平滚动容器一屏可完整显示的元素
    private int itemsPerPage = 4;

    // 最大滚动速率
    private int maxFlingVelocity;
    // 满足最小速率 被标识为滑动
    private int minFlingVelocity;
    // 满足最小距离 被标识为滑动
    private int minFlingDistance;

    /**
     * Obtained on the first event of a gesture and recycled in settleScroll on ACTION_UP, so each
     * gesture measures velocity from fresh samples.
     */
    private VelocityTracker velocityTracker;
    /**
     * X of the last ACTION_DOWN; settleScroll subtracts it from the ACTION_UP x to get drag
     * direction and distance.
     */
    private float downX = -1F;
    /**
     * Page-aligned target computed in settleScroll and read later by the posted scrollToTarget.
     */
    public int targetScrollX = 0;
    /**
     * Last value passed to setExtended; lets repeated calls with the same value skip the
     * animation.
     */
    private boolean extended = false;

    public ToolBoxLayout(Context context) {
        super(context);
    }

    public ToolBoxLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 获取顶部的边距
     */
    public int getTopMargin() {
        // Precondition: the parent must supply MarginLayoutParams, otherwise this cast fails.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * The animators drive this setter through the "topMargin" property name; requestLayout makes
     * each new margin take effect in the next layout pass.
     */
    public void setTopMargin(int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.topMargin = topMargin;
        requestLayout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 根据当前状态恢复上边距
        clearAnimation();
        // Leaves the margin at the end value of the current status rather than a value from the
        // middle of an animation.
        if (status == STATUS_CLOSED) {
            setTopMargin(closedTopMargin);
            setStatus(STATUS_CLOSED);
        } else if (status == STATUS_OPEN) {
            setTopMargin(0);
            setStatus(STATUS_OPEN);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs here because the child container is only findable once inflation is done; a
        // ToolBoxLayout built from code never reaches this, so itemContainer stays null.
        initView();
    }

    private void initView() {
        LogUtils.log("toolbox#ToolBoxLayout", "initView");
        openTopMargin = 0;
        // Closed margin is the negative box height, pulling the box up by its full height; open
        // margin is 0.
        closedTopMargin = -getResources().getDimensionPixelSize(R.dimen.maicai_home_toolbox_height);

        pageWidth = ScreenUtils.getScreenWidth(getContext());
        // The 14dp leaves room for the two 7dp dividers around each row, so a row is about one
        // pageWidth wide. Example: 1080px screen at density 3 gives contentWidth 1038, itemWidth
        // 259, row 21 + 4×259 + 21 = 1078px.
        contentWidth = pageWidth - ScreenUtils.dp2px(getContext(), 14F);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // 一个 dp 对应多少个 px
        float density = getResources().getDisplayMetrics().density;
        // Thresholds are in dp; at density 3 they become 1200 px/s and 75px.
        minFlingVelocity = (int) (400 * density);
        minFlingDistance = (int) (25 * density);

        // All item and divider views are added to this container.
        itemContainer = (LinearLayout) findViewById(R.id.ll_item_parent);
    }

    /**
     * 将当前索引同步给各个 toolBoxItem
     */
    public void refreshItemStates() {
        // The instanceof check skips dividers; every item receives the same currentIndex.
        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = itemContainer.getChildAt(i);
            if (child instanceof ToolBoxItemLayout) {
                ToolBoxItemLayout item = (ToolBoxItemLayout) child;
                item.setPosition(currentIndex);
            }
        }
    }

    public void bindData(AssistantModel model) {
        // A null model or empty list returns early and keeps previously bound views.
        if (model == null) {
            return;
        }
        LogUtils.log("toolbox#ToolBoxLayout", "bindData2View");
        List<AssistantModel.Assistant> assistants = model.assistants;
        if (CollectionUtils.isEmpty(assistants)) {
            return;
        }

        //重置数据源避免重复
        itemContainer.removeAllViews();
        assistantList.clear();
        assistantList.addAll(assistants);
        int size = assistantList.size();
        LogUtils.log("toolbox#ToolBoxLayout", "bindData2View#assistants size = " + size);
        int itemWidth = contentWidth / itemsPerPage;

        if (size > itemsPerPage) {
            //一个page内的 Item 数量小于 itemsPerPage（固定是4），需要补充空白项目
            int missItemCount = (itemsPerPage - (size % itemsPerPage)) % itemsPerPage;
            for (int i = 0; i < missItemCount; i++) {
                assistantList.add(new AssistantModel.Assistant(true));
            }
        }

        //页数，按补齐前的数量计算
        int actualRowCount = (size + itemsPerPage - 1) / itemsPerPage;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int row = 0; row < actualRowCount; row++) {
            // 插入左侧的空间
            itemContainer.addView(createDivider());

            // Each row adds a divider, up to four items and another divider, so the container
            // holds the item count plus two children per row.
            for (int i = row * itemsPerPage; i < itemsPerPage * (row + 1); i++) {
                // Indices below the padded list size are inflated, so appended placeholder
                // entries get a view too.
                if (i < assistantList.size()) {
                    // 创建view
                    AssistantModel.Assistant assistant = assistantList.get(i);
                    ToolBoxItemLayout item = (ToolBoxItemLayout) inflater.inflate(
                            PaladinResources.resolve(R.layout.maicai_home_fragment_tool_box_item_layout), null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    item.setLayoutParams(lp);
                    item.bindData(assistant);
                    // New items take the current index, so an earlier setSelectedIndex still
                    // applies after rebinding.
                    item.setPosition(currentIndex);
                    itemContainer.addView(item);
                }
            }
            // 插入后侧的空间
            itemContainer.addView(createDivider());
        }
    }

    public View createDivider() {
        // 7dp wide; two per row match the 14dp subtracted from contentWidth.
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 7F), ViewGroup.LayoutParams.WRAP_CONTENT);
        View dividerView = new View(getContext());
        dividerView.setLayoutParams(dividerLayoutParams);
        return dividerView;
    }

    /**
     * 是否处于打开或关闭状态
     */
    public boolean isIdle() {
        // Both animate methods set one of these two values before starting, so this is false only
        // if setStatus received some other value.
        return this.status == STATUS_CLOSED || this.status == STATUS_OPEN;
    }

    public void setExtended(boolean extended) {
        if (this.extended == extended) {
            return;
        }
        LogUtils.log("toolbox#ToolBoxLayout", "handleExtend");
        this.extended = extended;
        if (extended) {
            animateOpen();
        } else {
            animateClose();
        }
    }

    /**
     * 关闭当前view
     */
    private void animateClose() {
        LogUtils.log("toolbox#ToolBoxLayout", "handleClose");
        // Status changes before the animation runs; onAnimationEnd sets it again with the final
        // margin.
        setStatus(STATUS_CLOSED);
        // Over 200 ms alpha falls from 0.9 to 0 while the margin moves from openTopMargin to
        // closedTopMargin.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.9f, 0.6f, 0.3f, 0.2f, 0f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("topMargin", openTopMargin, closedTopMargin), alpha
        );

        animator.setDuration(200L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Applies the end margin explicitly once the animation finishes.
                setTopMargin(closedTopMargin);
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
        animator.start();
    }

    /**
     * 打开当前view
     */
    private void animateOpen() {
        LogUtils.log("toolbox#ToolBoxLayout", "handleOpen");
        // Set before start, so touches stay accepted during the 200 ms open animation.
        setStatus(STATUS_OPEN);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofInt("topMargin", closedTopMargin, openTopMargin),
                PropertyValuesHolder.ofFloat("alpha", 0.2F, 0.3F, 0.6F, 0.9F, 1F)
        );
        animator.setDuration(200L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Moves extra children down as the open animation begins.
                hideExtraItems(ToolBoxLayout.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setTopMargin(openTopMargin);
                clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 隐藏除第一个Item之外的其它Items
     */
    private static void hideExtraItems(ToolBoxLayout layout) {
        // The count includes dividers: one row with n items has n + 2 children.
        int childCount = layout.itemContainer.getChildCount();
        if (childCount == 1) {
            return;
        }

        // Example: one row with two items gives 4 children and enters this branch; three items
        // give 5 and skip it.
        if (childCount > 1 && childCount <= layout.itemsPerPage) {
            if (layout.hiddenItems == null) {
                layout.hiddenItems = new Stack<>();
            }

            //第一个之外的子 view 下移一个工具箱高度并压栈
            for (int i = childCount - 1; i > 0; i--) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        layout.itemContainer.getChildAt(i).getLayoutParams();
                // -closedTopMargin is the positive box height, so each child moves down by one box
                // height.
                layoutParams.setMargins(0, -layout.closedTopMargin, 0, 0);
                layout.itemContainer.getChildAt(i).requestLayout();

                if (layout.itemContainer.getChildAt(i) instanceof ToolBoxItemLayout) {
                    layout.hiddenItems.push((ToolBoxItemLayout) layout.itemContainer.getChildAt(i));
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //在动画过程中不必给额外的事件消费
        if (!isIdle()) {
            // Returning true consumes the event without reaching the scroll view or its children.
            return true;
        }

        // Every event, ACTION_DOWN included, goes to the tracker before the switch, so
        // settleScroll sees the whole gesture.
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Runs before super handles ACTION_UP, so the target is computed from the scrollX
                // at release.
                settleScroll(ev);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 速度追踪器
     */
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 携带速率的动画
     */
    private void settleScroll(MotionEvent ev) {
        VelocityTracker tracker = velocityTracker;
        // Units of 1000 give px per second, capped at maxFlingVelocity, the same unit as
        // minFlingVelocity.
        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
        int volecityX = (int) tracker.getXVelocity();
        recycleVelocityTracker();

        // Positive when the finger moved right, which leads to the start of the current page.
        int deltaX = (int) (ev.getX() - downX);
        // 一页的宽度
        int itemWidth = pageWidth;
        //根据条件计算目前x轴应该跳转位置targetScrollX
        int currentScrollX = getScrollX();
        // Offset into the current page. Example: pageWidth 1080, scrollX 1300 gives offset 220.
        int currentOffsetX = currentScrollX % itemWidth;

        //滑动距离与速度均超过阈值时按方向翻页，否则吸附到最近的页
        if (Math.abs(deltaX) > minFlingDistance &&
                Math.abs(volecityX) > minFlingVelocity) {
            // With the example, a fast drag right targets 1300 − 220 = 1080 and a fast drag left
            // targets 1300 + 1080 − 220 = 2160.
            if (deltaX > 0) {
                targetScrollX = currentScrollX - currentOffsetX;
            } else {
                targetScrollX = currentScrollX + itemWidth - currentOffsetX;
            }
        } else {
            // Slow drag: offset 220 < 860 snaps back to 1080; with scrollX 1680 the offset 600 is
            // not below 480, so it goes on to 2160.
            if (currentOffsetX < (itemWidth - currentOffsetX)) {
                targetScrollX = currentScrollX - currentOffsetX;
            } else {
                targetScrollX = currentScrollX + itemWidth - currentOffsetX;
            }
        }

        // 模拟flying
        post(() -> scrollToTarget(ToolBoxLayout.this));
    }

    /**
     * 平滑滚动到目标位置
     */
    public static void scrollToTarget(ToolBoxLayout layout) {
        // Called from the Runnable that settleScroll posts, so the smooth scroll starts after the
        // current touch dispatch, including the scroll view's own ACTION_UP handling, has
        // finished.
        layout.smoothScrollTo(layout.targetScrollX, 0);
    }

    /**
     * 屏蔽惯性滑动，翻页由 settleScroll 处理
     */
    @Override
    public void fling(int velocityX) {
        // Integer division yields 0 for any velocity below Integer.MAX_VALUE in magnitude, so the
        // scroll view gains no momentum and settleScroll's target decides where scrolling stops.
        super.fling(velocityX / Integer.MAX_VALUE);
    }

    public void setSelectedIndex(int index) {
        // Also stored for items created by later bindData calls.
        currentIndex = index;
        refreshItemStates();
    }
}
