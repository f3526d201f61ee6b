/*
 * Bottom-anchored dialog holding one or two wheels, whose subclasses supply the left and right
 * adapters. onCreate builds both adapters and drops to a single wheel when the right one is null.
 * It then styles and binds the adapters and registers scroll and change listeners that call
 * highlightItem to restyle the current item. The confirm button reads each adapter's current index
 * into the matching item list and hands the pair to ChooseListener; cancel only dismisses.
 */
package com.meituan.android.paybase.widgets.wheelview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.android.paybase.widgets.wheelview.adapter.WheelAdapter;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelViewChooseDialog<T> extends Dialog implements View.OnClickListener {
    /**
     * Filled from resources in onCreate before being handed to the adapters and used by
     * highlightItem.
     */
    public int  selectedColor;

    public int  unselectedColor;

    /**
     * Left text size when both wheels show; a single left wheel uses 17 instead.
     */
    public int  leftTextSize  = 21;

    public int  rightTextSize = 19;

    /**
     * Starts at two and is lowered to one in onCreate when createRightAdapter returns null.
     */
    public WheelCount                wheelCount = WheelCount.two;

    public WheelView                 leftWheel;

    public WheelView                 rightWheel;

    public WheelAdapter              leftAdapter;

    public WheelAdapter              rightAdapter;

    public ChooseListener            listener;

    /**
     * Both lists are replaced by the adapters' own lists in onCreate, so confirm indexes the same
     * data the wheels show.
     */
    public List<T>                   rightItems = new ArrayList<>();

    public List<T>                   leftItems  = new ArrayList<>();

    public WheelViewChooseDialog(final Context context,
                                 final ChooseListener listener) {
        super(context, R.style.paybase__TransparentDialog);
        this.listener = listener;
    }

    /**
     * Matching is by text, so every view equal to itemText is styled as selected (20 sp, selected
     * color) and all others as unselected (16 sp). Each item view must be a TextView or the cast
     * fails.
     */
    public final void highlightItem(String itemText, WheelAdapter adapter) {
        final ArrayList<View> views = adapter.getItemViews();
        int len = views.size();
        for (int i = 0; i < len; i++) {
            TextView textView = (TextView) views.get(i);
            // selected item is drawn larger than the others
            if (itemText.equals(textView.getText().toString())) {
                textView.setTextSize(20);
                textView.setTextColor(selectedColor);
            } else {
                textView.setTextSize(16);
                textView.setTextColor(unselectedColor);
            }
        }
    }

    @Override
    public final void onClick(View v) { // 只用来响应确认和取消
        int id = v.getId();
        if (id == R.id.datePicker_cancel) {
            dismiss();
        } else if (id == R.id.datePicker_confirm) { // 点击确定
            // The index comes from the adapter's current index, not from the wheel; with a single
            // wheel the right item is null.
            T leftItem = leftItems.get(leftAdapter.getCurrentIndex());
            //noinspection ConstantConditions
            T rightItem = (rightAdapter != null && rightItems != null) ? rightItems
                .get(rightAdapter.getCurrentIndex()) : null;
            listener.onConfirm(leftItem, rightItem);
            dismiss();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapters are created first because a null right adapter decides the wheel count
        // before the layout is set up.
        leftAdapter = createLeftAdapter();
        rightAdapter = createRightAdapter();
        if (rightAdapter == null) { // 只显示单个弹窗
            wheelCount = WheelCount.one;
        }

        final Window window = getWindow();
        // Pinned to the bottom with no decor padding and full width, the dialog spans the screen
        // from edge to edge.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.paybase__wheel_choose_dialog,
                null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 给每一个选项的按钮添加onClick事件
        view.findViewById(R.id.datePicker_cancel).setOnClickListener(this);
        view.findViewById(R.id.datePicker_confirm).setOnClickListener(this);

        // The colors are read before the adapters are configured, since they are copied to both
        // adapters below.
        selectedColor = getContext().getResources().getColor(R.color.paybase__base_green);// 设置选中时文字的颜色
        unselectedColor = getContext().getResources().getColor(R.color.paybase__text_color_3);// 设置未选中时文字的颜色
        leftWheel = (WheelView) view.findViewById(R.id.wheel_left);
        rightWheel = (WheelView) view.findViewById(R.id.wheel_right);
        // With one wheel, the right wheel and the divider are hidden.
        if (wheelCount != WheelCount.two) {
            rightWheel.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }

        leftItems.clear();
        leftItems = leftAdapter.getItems(); // 外部赋值
        leftAdapter.setTextSize(wheelCount == WheelCount.two ? leftTextSize : 17);
        leftAdapter.setSelectedTextColor(selectedColor);
        leftAdapter.setUnselectedTextColor(unselectedColor);
        leftWheel.setViewAdapter(leftAdapter);
        leftWheel.setCurrentItem(leftAdapter.getCurrentIndex());

        if (wheelCount == WheelCount.two) {
            if (rightAdapter == null) { // 此时wheelCount为one
                wheelCount = WheelCount.one;
            } else {
                rightItems.clear();
                rightItems = rightAdapter.getItems();
                rightAdapter.setTextSize(rightTextSize);
                rightAdapter.setSelectedTextColor(selectedColor);
                rightAdapter.setUnselectedTextColor(unselectedColor);
                rightWheel.setViewAdapter(rightAdapter);
                rightWheel.setCurrentItem(rightAdapter.getCurrentIndex());
            }
        }

        // Register scrolling and changing listeners
        if (wheelCount == WheelCount.two) {
            // The listeners are added only after setCurrentItem has run, so the initial selection
            // does not reach them; the right pair is registered only when two wheels show.
            rightWheel.scrollingListeners.add(new RightScrollListener(this));
            rightWheel.changingListeners.add(new RightChangeListener(this));
        }
        leftWheel.scrollingListeners.add(new LeftScrollListener(this));
        leftWheel.changingListeners.add(new LeftChangeListener(this));
    }

    /**
     * Called once from onCreate; the adapter's getItems list supplies the left value on confirm.
     */
    public abstract WheelAdapter createLeftAdapter();

    /**
     * Returning null makes the dialog show only the left wheel and pass null as the right item on
     * confirm.
     */
    public abstract WheelAdapter createRightAdapter();

    public enum WheelCount {
        one,
        two;
    }

    public interface ChooseListener {

        /**
         * Receives the left item and either the right item or null when only one wheel is shown.
         */
        void onConfirm(Object lItem, Object rItem);
    }

}
