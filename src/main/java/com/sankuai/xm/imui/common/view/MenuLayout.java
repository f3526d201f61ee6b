/*
 * Shows a row of menu entries built from a MenuData model, with 1-pixel dividers between them. An
 * entry without sub-items passes its click to the listener. An entry with sub-items opens or
 * closes a PopupWindow of sub-entries placed above it. setMenuModel rebuilds every child view. The
 * click handler saves the previous and new selected index before calling showSubmenu, which
 * compares them to decide whether to build a new popup. collapseSubmenu restores the entry's look,
 * dismisses the popup and clears submenuWindow, so the next open builds it again.
 */
package com.sankuai.xm.imui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.common.util.ViewHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * 菜单布局显示类
 */

public class MenuLayout extends LinearLayout {

    //选中的索引
    private int selectedPosition = -1;

    /**
     * Index that selectedPosition held before the latest click on an entry with sub-items;
     * showSubmenu builds a new popup when the two differ.
     */
    private int previousPosition = -1;

    /**
     * 菜单点击事件监听器
     */
    public interface OnMenuItemClickListener {
        /**
         * 菜单点击
         *
         * @param menuModel model
         * @param menuItem  菜单项
         */
        void onMenuItemClick(MenuData menuModel, MenuData.Item menuItem);

        /**
         * 子菜单点击
         *
         * @param menuModel   model
         * @param menuItem    菜单项
         * @param submenuItem 子菜单项
         * @return 返回true表示子菜单不自动隐藏，否则是自动隐藏
         */
        boolean onSubMenuItemClick(MenuData menuModel, MenuData.Item menuItem, MenuData.Item submenuItem);
    }

    private OnMenuItemClickListener menuItemClickListener;
    private MenuData menuModel;

    /**
     * Popup for the selected entry; it is null once collapsed, so a non-null value means a window
     * has been built and may be showing.
     */
    private PopupWindow submenuWindow;

    public MenuLayout(Context context) {
        super(context);
        applyBackground();
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();

    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackground();
    }

    //设置菜单项点击监听器
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Rebuilds all entry views at once; the argument must not be null, because buildMenuItems
     * reads menuModel.items.
     */
    public void setMenuModel(MenuData menuModel) {
        this.menuModel = menuModel;
        buildMenuItems();
    }

    private void applyBackground() {
        setBackgroundColor(getResources().getColor(ResourceIds.color.xm_sdk_white));
    }

    private void buildMenuItems() {
        // Removes the old entries and dividers first, so repeated calls replace the row instead of
        // appending to it.
        ViewHelper.clearChildren(this);

        if (CollectionUtils.isEmpty(menuModel.items)) { //items为空,返回
            return;
        }

        int itemCount = menuModel.items.size(); //菜单数量
        int loopIndex = 0;
        for (final MenuData.Item item : menuModel.items) {
            final View itemView = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.xm_sdk_menu_item, null);
            // The tag stores the entry's index, and the click handler reads it back as
            // selectedPosition.
            itemView.setTag(loopIndex);
            TextView text = (TextView) itemView.findViewById(ResourceIds.id.text);
            text.setText(item.title);
            ImageView arrow = (ImageView) itemView.findViewById(ResourceIds.id.arrow);
            if (!CollectionUtils.isEmpty(item.subItems)) {
                arrow.setVisibility(VISIBLE);
            } else {
                arrow.setVisibility(GONE);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CollectionUtils.isEmpty(item.subItems)) {
                        // Both indices are saved before showSubmenu runs, because it uses them to
                        // choose between reusing the popup and building a new one.
                        previousPosition = selectedPosition;
                        selectedPosition = (Integer) view.getTag();
                        showSubmenu(itemView, item, item.subItems);
                    } else if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(menuModel, item);
                    }
                }
            });

            // A weight of 1 on every entry gives each one an equal share of the row.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            addView(itemView, lp);

            //分隔线
            if (loopIndex++ < itemCount - 1) {
                View separator = new View(getContext());
                separator.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                separator.setBackgroundColor(Color.rgb(220, 220, 224));
                addView(separator);
            }
        }
    }

    private void showSubmenu(final View anchor, final MenuData.Item item, List<MenuData.Item> subItems) {
        // The parent's width caps the popup width and is the screen width used for placement; the
        // parent must be a ViewGroup or the cast fails.
        int width = ((ViewGroup) getParent()).getWidth();
        TextView text = (TextView) anchor.findViewById(ResourceIds.id.text);
        ImageView arrow = (ImageView) anchor.findViewById(ResourceIds.id.arrow);

        // A new popup is built when none exists or when a different entry was tapped than the time
        // before.
        if (submenuWindow == null || previousPosition != selectedPosition) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.layout.xm_sdk_submenu_layout, null);
            ViewGroup itemsLayout = (ViewGroup) layout.findViewById(ResourceIds.id.submenu_items);
            // 40 px is the smallest content width, before margins are added.
            int maxChildWidth = 40; //最小宽度
            // The layout was just inflated, so this is true unless the layout resource already
            // contains children.
            if (itemsLayout.getChildCount() == 0) { //未初始化
                int loopIndex = 0;
                int itemCount = subItems.size();
                for (final MenuData.Item submenuItem : subItems) {
                    TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.layout.xm_sdk_submenu_item, null);
                    itemView.setText(submenuItem.title);
                    // Keeps the widest title width plus that view's left and right padding.
                    maxChildWidth = Math.max(maxChildWidth, (int) itemView.getPaint().measureText(itemView.getText().toString()) + itemView.getPaddingLeft() + itemView.getPaddingRight());
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (menuItemClickListener != null) {
                                // A listener returning false, or no listener at all, closes the
                                // popup after a sub-item tap; returning true keeps it open.
                                if (!menuItemClickListener.onSubMenuItemClick(menuModel, item, submenuItem)) {
                                    collapseSubmenu(anchor);
                                }
                            } else {
                                collapseSubmenu(anchor);
                            }
                        }
                    });

                    itemsLayout.addView(itemView);

                    //分隔线
                    if (loopIndex++ < itemCount - 1) {
                        View separator = new View(getContext());
                        separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        separator.setBackgroundColor(Color.rgb(220, 220, 224));
                        itemsLayout.addView(separator);
                    }
                }
            }

            //重新计算宽度
            maxChildWidth += getResources().getDimension(ResourceIds.dimen.xm_sdk_submenu_margin) * 3;
            // Three submenu margins are added (the += truncates to int), then the result is capped
            // at the parent width. For example, text width 120 plus margins of 8 gives 144, and a
            // 100 px parent reduces it to 100.
            maxChildWidth = Math.min(width, maxChildWidth);

            submenuWindow = new PopupWindow(layout, maxChildWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            submenuWindow.setAnimationStyle(ResourceIds.style.xm_sdk_DialogAnim);
            layout.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Back collapses once per press and not again on release.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        collapseSubmenu(anchor);
                        return true;
                    }
                    return false;
                }
            });

            // A touch that no sub-item consumes, such as one on a divider or on padding, closes
            // the popup and is consumed.
            submenuWindow.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    collapseSubmenu(anchor);
                    return true;
                }
            });

        }

        // Tapping the same entry while its popup is showing closes it, so the entry works as a
        // toggle.
        if (submenuWindow.isShowing()) {
            collapseSubmenu(anchor);
        } else {

            // While the popup is open the entry is blue with an up arrow; collapseSubmenu sets the
            // grey colour and down arrow again.
            text.setTextColor(getResources().getColor(ResourceIds.color.xm_sdk_blue));
            arrow.setImageResource(ResourceIds.drawable.xm_sdk_ic_arrow_up);

            submenuWindow.update();
            // A focusable popup receives the Back key, which the key listener above turns into a
            // collapse.
            submenuWindow.setFocusable(true);

            // calculate x y
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x, y;
            View contentView = submenuWindow.getContentView();
            // Ensure to call measure on views before getting their height/width
            anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            //dimension
            int anchorWidth = anchor.getWidth();
            int anchorX = location[0];
            int anchorRight = location[0] + anchorWidth;
            int anchorCenter = location[0] + anchorWidth / 2;
            // When the popup is wider than the entry, it overhangs by (popupWidth - anchorWidth)/2
            // on each side. The centred background is used if that overhang fits on the nearer
            // screen side or misses by less than 10 px; otherwise the left or right variant is
            // used. For example, anchorX 20, width 100 and popup 200 give an overhang of 50; 50 -
            // 20 = 30, so the left background is chosen.
            if (contentView.getMeasuredWidth() > anchorWidth) { //窗口比锚点宽
                if (anchorCenter < width / 2) { //在左侧
                    if (anchorX > (contentView.getMeasuredWidth() - anchorWidth) / 2) {
                        contentView.setBackgroundResource(ResourceIds.drawable.xm_sdk_bg_submenu_center);
                    } else if ((contentView.getMeasuredWidth() - anchorWidth) / 2 - anchorX < 10) { //紧贴左侧
                        contentView.setBackgroundResource(ResourceIds.drawable.xm_sdk_bg_submenu_center);
                    } else {
                        contentView.setBackgroundResource(ResourceIds.drawable.xm_sdk_bg_submenu_left);
                    }
                } else {
                    if (width - anchorRight > (contentView.getMeasuredWidth() - anchorWidth) / 2) {
                        contentView.setBackgroundResource(ResourceIds.drawable.xm_sdk_bg_submenu_center);
                    } else if ((contentView.getMeasuredWidth() - anchorWidth) / 2 - (width - anchorRight) < 10) {
                        contentView.setBackgroundResource(ResourceIds.drawable.xm_sdk_bg_submenu_center);
                    } else {
                        contentView.setBackgroundResource(ResourceIds.drawable.xm_sdk_bg_submenu_right);
                    }
                }
            } else { //不比锚点宽
                contentView.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.xm_sdk_bg_submenu_center));
            }

            // 以锚点中心水平居中, 显示在锚点上方
            x = anchorCenter - contentView.getMeasuredWidth() / 2 - 3;
            // Subtracting the measured height puts the popup's bottom edge on the entry's top
            // edge. For example, an entry at y 900 with a popup 300 tall gives y 600.
            y = location[1] - contentView.getMeasuredHeight();
            // With NO_GRAVITY, x and y are used as screen coordinates; the view passed in only
            // supplies the window token.
            submenuWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private void collapseSubmenu(View anchor) {
        // Does nothing unless a popup is showing, so repeated calls have no effect.
        if (submenuWindow != null && submenuWindow.isShowing()) {
            ((TextView) anchor.findViewById(ResourceIds.id.text)).setTextColor(Color.rgb(102, 102, 102));
            ((ImageView) anchor.findViewById(ResourceIds.id.arrow)).setImageResource(ResourceIds.drawable.xm_sdk_ic_arrow_down);
            submenuWindow.setFocusable(false);
            submenuWindow.dismiss();
            // Clearing the field makes the next showSubmenu call build a new popup, even for the
            // same entry.
            submenuWindow = null;
        }
    }

    /**
     * Plain model that the layout reads on setMenuModel; editing it afterwards does not change
     * views that are already built.
     */
    public static class MenuData {
        /**
         * 当前菜单项
         */
        public List<Item> items = new LinkedList<Item>();
        // 添加菜单
        public void addItem(Item item) {
            items.add(item);
        }

        /**
         * 菜单项
         */
        public static class Item {
            /**
             * Not read by the layout; it goes back to the caller through the listener's item
             * arguments.
             */
            public Object tag;
            public String title; //标题
            /**
             * When null or empty, the entry reports clicks directly; otherwise it shows a down
             * arrow and opens a popup.
             */
            public List<Item> subItems; //子菜单项
        }
    }
}
