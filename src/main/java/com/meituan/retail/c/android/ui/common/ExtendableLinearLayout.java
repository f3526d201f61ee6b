/*
 * Vertical LinearLayout that shows only the first defaultItemCount children and sets the rest to
 * GONE, with a clickable bottom view that toggles between collapsed and expanded. The bottom view
 * is either the inflated default, appended during measure or addItem once children exceed the
 * limit when the useDefaultBottom attribute is set, or a caller-supplied one from setBottomView.
 * The expanded flag is shared by toggle, addItem and hideIfOverflow, so children added later
 * follow the current state. After each toggle the listener receives the new state, and horizontal
 * orientation is rejected.
 */
package com.meituan.retail.c.android.ui.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.retail.c.android.mine.utils.DisplayUtils;
import com.meituan.retail.c.android.utils.LogUtils;

/**
 * 支持展开/收起的LinearLayout
 * 默认最多显示2子项
 * 多余子项默认隐藏 （用visibility）
 */
public class ExtendableLinearLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ExtendableLinearLayout.class.getSimpleName();
    private View bottomView;
    /**
     * Number of leading children that stay visible while collapsed; the attribute default is 2.
     */
    private int defaultItemCount;
    private String expandText;
    private String hideText;
    private float tipTextSize;
    private int tipTextColor;
    private int arrowResId;
    private boolean useDefaultBottom;

    private ImageView arrowView;
    private TextView tipText;

    private boolean expanded;
    /**
     * True only after setBottomView attached a caller-supplied bottom view; it tells a custom
     * bottom apart from the default one.
     */
    private boolean bottomViewAdded;

    private OnStateChangeListener stateChangeListener;

    public ExtendableLinearLayout(Context context) {
        this(context, null);
    }

    public ExtendableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ExtendableLinearLayout);
        defaultItemCount = typedArray.getInt(ResourceIds.StyleableRes.ExtendableLinearLayout_defaultItemCount, 2);
        expandText = typedArray.getString(ResourceIds.StyleableRes.ExtendableLinearLayout_expandText);
        hideText = typedArray.getString(ResourceIds.StyleableRes.ExtendableLinearLayout_hideText);
        // Tip size defaults to 12 converted to pixels, since getDimension also returns pixels.
        tipTextSize = typedArray.getDimension(ResourceIds.StyleableRes.ExtendableLinearLayout_tipTextSize, DisplayUtils.toPx(context, 12.0F));
        tipTextColor = typedArray.getColor(ResourceIds.StyleableRes.ExtendableLinearLayout_tipTextColor, Color.parseColor("#333333"));
        arrowResId = typedArray.getResourceId(ResourceIds.StyleableRes.ExtendableLinearLayout_arrowDownImg, ResourceIds.DrawableRes.bg_arrow_down);
        useDefaultBottom = typedArray.getBoolean(ResourceIds.StyleableRes.ExtendableLinearLayout_useDefaultBottom, false);
        expanded = false;
        bottomViewAdded = false;
        // Recycled only after every attribute is read, because the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        setOrientation(VERTICAL);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The default bottom view is created after the XML children exist but stays detached;
        // onMeasure or addItem attaches it only when there is overflow.
        initBottomView();
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        LogUtils.debug(TAG, "onMeasure childCount: " + childCount);
        addBottomViewIfNeeded(childCount);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    private void initBottomView() {
        // Inflated with a null parent so it is not attached until addView is called.
        bottomView = inflate(getContext(), ResourceIds.LayoutRes.layout_linear_extendable_bottom, null);
        arrowView = bottomView.findViewById(ResourceIds.IdRes.iv_arrow);
        tipText = bottomView.findViewById(ResourceIds.IdRes.tv_tip);

        // Set on the Paint so the pixel value is used as is, without TextView unit scaling.
        tipText.getPaint().setTextSize(tipTextSize);
        tipText.setTextColor(tipTextColor);
        arrowView.setImageResource(arrowResId);
        bottomView.setOnClickListener(this);
    }

    private void addBottomViewIfNeeded(int childCount) {
        // Example: defaultItemCount 2 and three XML children gives 3 > 2, so the bottom becomes
        // the fourth child and, while collapsed, index 2 is hidden. The last-child check stops
        // later measure passes from adding it again.
        if (childCount > defaultItemCount && useDefaultBottom && getChildAt(getChildCount() - 1) != bottomView) {
            addView(bottomView);
            if (!expanded) {
                hideExtraChildren();
            }
        }
    }

    private void hideIfOverflow(View child) {
        int childCount = getChildCount();
        if (childCount > defaultItemCount) {
            // The bottom is attached only when the new item is the first one past the limit, for
            // example the third item with a limit of 2.
            if (childCount - defaultItemCount == 1) {
                addBottomViewIfNeeded(childCount);
            }
            // The newly added child takes the current state, so it is hidden while collapsed and
            // shown while expanded.
            if (!expanded) {
                child.setVisibility(GONE);
            } else {
                child.setVisibility(VISIBLE);
            }
        }
    }

    private void showExtraChildren() {
        // Runs from the first overflow index to the last child, which includes the bottom view if
        // present.
        for (int i = defaultItemCount; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    private void hideExtraChildren() {
        // When a bottom exists it is the last child and is left visible. Example: limit 2 with
        // five children including the bottom hides indexes 2 and 3.
        int childCount = useDefaultBottom || bottomViewAdded ? getChildCount() - 1 : getChildCount();
        for (int i = defaultItemCount; i < childCount; i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    private void updateToggleState() {
        // Called before the flag flips, so true here means the layout is collapsing, and the label
        // and arrow switch to the collapsed look.
        if (expanded) {
            tipText.setText(expandText);
            ObjectAnimator.ofFloat(arrowView, "rotation", -180, 0).start();
        } else {
            tipText.setText(hideText);
            ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180).start();
        }
    }

    /**
     * 展开 或者 隐藏
     */
    public void toggle() {
        if (expanded) {
            hideExtraChildren();
        } else {
            showExtraChildren();
        }
        if (useDefaultBottom) {
            updateToggleState();
        }
        // Flipped after the visibility change, which depends on the old state, so the listener
        // receives the new state.
        expanded = !expanded;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(expanded);
        }
    }

    /**
     * 动态添加子项 并自行处理显示 or 隐藏
     */
    public void addItem(View view) {
        if (!useDefaultBottom) {
            if (!bottomViewAdded) {
                addView(view);
            } else {
                // Inserted before the custom bottom so the bottom stays the last child.
                addView(view, getChildCount() - 1);
                // The count includes the bottom itself. With a limit of 2, three items plus the
                // bottom gives 4 - 2 = 2, which shows it, while two items plus the bottom gives 1,
                // which hides it.
                if (getChildCount() - defaultItemCount > 1) {
                    bottomView.setVisibility(VISIBLE);
                } else {
                    bottomView.setVisibility(GONE);
                }
            }
            if (getChildCount() > defaultItemCount && !expanded) {
                hideExtraChildren();
            }
            return;
        }
        // Default-bottom path: new items go before the bottom view so it remains last.
        if (getChildAt(getChildCount() - 1) != bottomView) {
            addView(view);
        } else {
            addView(view, getChildCount() - 1);
        }
        hideIfOverflow(view);
    }

    /**
     * 添加bottomView
     */
    public void setBottomView(View view) {
        // Only one custom bottom is accepted, and none is accepted when the default bottom is in
        // use.
        if (useDefaultBottom || bottomViewAdded) {
            return;
        }
        addView(view);
        bottomViewAdded = true;
        bottomView = view;
        bottomView.setOnClickListener(this);
        // Uses the same threshold as addItem: with a limit of 2, a bottom added as the third child
        // stays hidden.
        if (getChildCount() <= defaultItemCount + 1) {
            bottomView.setVisibility(GONE);
        } else {
            bottomView.setVisibility(VISIBLE);
        }
    }

    /**
     * 移除所有子项并重新创建底部视图
     */
    public void reset() {
        // Removes the bottom view as well; a fresh default bottom is inflated and replaces any
        // custom one, and it is attached again only on overflow.
        removeAllViews();
        bottomViewAdded = false;
        expanded = false;
        initBottomView();
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Positions are fixed when this is called, so items added later get no listener. With the
        // default or a custom bottom, the last child is assumed to be the bottom view and is skipped.
        final int end = useDefaultBottom || bottomViewAdded ? getChildCount() - 1 : getChildCount();
        for (int i = 0; i < end; i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * 展开/收起 监听
     */
    public interface OnStateChangeListener {
        /**
         * The flag holds the state after the toggle, so true means the extra children are now
         * shown.
         */
        void onStateChanged(boolean expanded);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
