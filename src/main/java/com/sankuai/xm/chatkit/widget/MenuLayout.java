/*
 * Turns a MenuData into a strip of item views, all given the same weight and separated by 1-pixel
 * dividers, and pops up a list of sub items above any item that has them. setMenuData rebuilds the
 * item views. An item click either goes straight to the listener's onMenuItemClick, when the item
 * has no sub items, or to openSubMenu, which builds a PopupWindow sized to the widest sub item
 * label and shows it above the item. The popup is shared state in subMenuWindow: resetItemView
 * restores the item's look, dismisses the popup and clears the field, so the next open builds a
 * fresh one. Only one level of sub items is shown, since the subItems of a sub item are never
 * read.
 */
package com.sankuai.xm.chatkit.widget;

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
import com.sankuai.xm.chatkit.ChatKitResources.ColorRes2;
import com.sankuai.xm.chatkit.ChatKitResources.DimenResources;
import com.sankuai.xm.chatkit.ChatKitResources.DrawableRes2;
import com.sankuai.xm.chatkit.ChatKitResources.IdResources;
import com.sankuai.xm.chatkit.ChatKitResources.LayoutResources;
import com.sankuai.xm.chatkit.ChatKitResources.StyleResources;
import com.sankuai.xm.chatkit.util.ViewHelper;

import java.util.LinkedList;
import java.util.List;

public class MenuLayout extends LinearLayout {
    /**
     * The open sub menu popup, or null once resetItemView has dismissed it; a null value makes
     * openSubMenu build a new one.
     */
    private PopupWindow subMenuWindow;

    private MenuData menuData;
    /**
     * Positions in menuData.items of the previous and the current clicked item that has sub items,
     * both -1 until the first such click; openSubMenu builds a new popup when they differ.
     */
    private int lastIndex = -1, currentIndex = -1;

    private OnMenuItemClickListener itemClickListener;

    public MenuLayout(Context context) {
        super(context);
        initBackground();
    }

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public MenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Replaces all item views at once; buildItems reads data.items directly, so data must be
     * non-null.
     */
    public void setMenuData(MenuData data) {
        menuData = data;
        buildItems();
    }

    /**
     * Every constructor calls this, so the strip always starts on the white background.
     */
    private void initBackground() {
        setBackgroundColor(getResources().getColor(ColorRes2.xmui_white));
    }

    private void buildItems() {
        // Cleared first so that calling setMenuData again does not append to the old items; with
        // no items nothing is added back.
        ViewHelper.clearViews(this);
        if (!CollectionUtils.isEmpty(menuData.items)) {
            int i = 0, size = menuData.items.size();
            for (final MenuData.MenuItem2 item : menuData.items) {
                final View itemView = LayoutInflater.from(getContext()).inflate(LayoutResources.xmui_menu_item, null);
                // The tag is the item's position in menuData.items, not its child index, because
                // dividers sit between the children; the click handler reads it into currentIndex.
                itemView.setTag(i);
                TextView textView = (TextView) itemView.findViewById(IdResources.text);
                textView.setText(item.title);

                final ImageView arrowView = (ImageView) itemView.findViewById(IdResources.arrow);
                // The arrow marks items that open a sub menu instead of reporting a click.
                if (!CollectionUtils.isEmpty(item.subItems)) {
                    arrowView.setVisibility(VISIBLE);
                } else {
                    arrowView.setVisibility(GONE);
                }

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaf items report the click and never touch the indices or the popup.
                        if (CollectionUtils.isEmpty(item.subItems)) {
                            if (itemClickListener != null) {
                                itemClickListener.onMenuItemClick(menuData,item);
                            }
                            return;
                        }

                        // Shifting the indices before opening lets openSubMenu tell a repeat click
                        // on the same item (toggle) from a click on another item (rebuild).
                        lastIndex = currentIndex;
                        currentIndex = (int) v.getTag();

                        openSubMenu(itemView, item, item.subItems);
                    }
                });

                // Weight 1 on each item spreads the space evenly among the items, while each
                // divider keeps a fixed 1-pixel size.
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
                addView(itemView, layoutParams);
                // A divider follows every item but the last: for 3 items the test passes for i = 0
                // and 1 and fails for 2, giving 2 dividers.
                if (i++ < size - 1) {
                    View line = new View(getContext());
                    line.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                    line.setBackgroundColor(Color.rgb(220, 220, 224));
                    addView(line);
                }
            }
        }
    }

    /**
     * Builds the popup when needed, closes it if it is already showing, and otherwise highlights
     * the item and shows the popup just above it; the parent's width caps the popup's width.
     */
    private void openSubMenu(final View itemView, final MenuData.MenuItem2 item, List<MenuData.MenuItem2> items) {
        int width = ((ViewGroup) getParent()).getWidth();
        final TextView textView = (TextView) itemView.findViewById(IdResources.text);
        final ImageView arrowView = (ImageView) itemView.findViewById(IdResources.arrow);

        // A popup is rebuilt after each close, because resetItemView clears subMenuWindow, and
        // whenever a different item was clicked; a second click on the same item while its popup
        // is open reuses it and reaches the toggle below.
        if (subMenuWindow == null || lastIndex != currentIndex) {
            LinearLayout subMenuLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutResources.xmui_submenu_layout, null);
            ViewGroup itemLayout = (ViewGroup) subMenuLayout.findViewById(IdResources.submenu_items);

            // 40 pixels is the floor for the widest label width.
            int textMaxWidth = 40;
            // Sub item views are added only when the inflated container starts with no children.
            if (itemLayout.getChildCount() == 0) {
                int i = 0, size = items.size();
                for (final MenuData.MenuItem2 subItem : items) {
                    final TextView subItemView = (TextView) LayoutInflater.from(getContext()).inflate(LayoutResources.xmui_submenu_item, null);
                    subItemView.setText(subItem.title);
                    // A label's width is its drawn text width plus left and right padding, e.g.
                    // 120 + 16 + 16 = 152 px.
                    int tmp = (int) subItemView.getPaint().measureText(subItemView.getText().toString()) + subItemView.getPaddingLeft() + subItemView.getPaddingRight();
                    textMaxWidth = Math.max(textMaxWidth, tmp);
                    subItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(itemClickListener != null){
                                // A true return keeps the popup open; false, or no listener at
                                // all, closes it and restores the parent item's look.
                                if(!itemClickListener.onSubMenuItemClick(menuData,item,subItem)) {
                                    resetItemView(itemView);
                                }
                            } else {
                                resetItemView(itemView);
                            }
                        }
                    });
                    itemLayout.addView(subItemView);
                    // Same divider rule as for the top-level items, but here each divider is 1
                    // pixel high and spans the full width.
                    if (i++ < size - 1) {
                        View line = new View(getContext());
                        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        line.setBackgroundColor(Color.rgb(220, 220, 224));
                        itemLayout.addView(line);
                    }
                }
            }

            // Popup width is the widest label plus three submenu margins, capped at the parent's
            // width: a widest label of 152 and a margin of 10 give 182, or the parent width if
            // that is smaller.
            int popupWidth = Math.min(width, (int) (textMaxWidth + 3 * getResources().getDimension(DimenResources.xmui_submenu_margin)));
            subMenuWindow = new PopupWindow(subMenuLayout, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            subMenuWindow.setAnimationStyle(StyleResources.xmui_DialogAnim);
            // Back on key down closes the popup through resetItemView and is consumed; other keys
            // pass on.
            subMenuLayout.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            resetItemView(itemView);
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Any touch that reaches the content view's own listener closes the popup and is
            // consumed.
            subMenuWindow.getContentView().setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    resetItemView(itemView);
                    return true;
                }
            });
        }

        // This branch is reached only with a reused popup, since a freshly built one is not yet
        // showing, so a second click on the same item closes it.
        if (subMenuWindow.isShowing()) {
            resetItemView(itemView);
            return;
        }

        // Blue text and an up arrow mark the item whose sub menu is open; resetItemView undoes
        // both.
        textView.setTextColor(getResources().getColor(ColorRes2.xmui_blue));
        arrowView.setImageResource(DrawableRes2.xmui_ic_arrow_up);

        subMenuWindow.update();
        // The popup is made focusable before it is shown so it takes key focus, which lets the
        // back-key listener receive events.
        subMenuWindow.setFocusable(true);

        int[] location = new int[2];
        itemView.getLocationOnScreen(location);

        View contentView = subMenuWindow.getContentView();
        itemView.measure(0, 0);
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // left, right and mid are the screen x values of the item's edges and center, e.g. left 20
        // and width 100 give right 120 and mid 70.
        int xViwe = itemView.getWidth();
        int left = location[0];
        int right = location[0] + xViwe;
        int mid = location[0] + xViwe / 2;

        // Pick the background whose arrow lines up with the item, depending on how much room is left on each side
        if (contentView.getMeasuredWidth() > xViwe) {
            if (mid < width / 2) {
                // The popup's overhang past each side of the item is compared with the room beside
                // it: a 200-px popup over a 100-px item at left 20 overhangs by 50, and 50 - 20 =
                // 30 is not under 10, so the left background is used; at left 45 the shortfall of
                // 5 keeps the centered one.
                if (left > (contentView.getMeasuredWidth() - xViwe) / 2) {
                    contentView.setBackgroundResource(DrawableRes2.xmui_bg_submenu_center);
                } else if ((contentView.getMeasuredWidth() - xViwe) / 2 - left < 10) {
                    contentView.setBackgroundResource(DrawableRes2.xmui_bg_submenu_center);
                } else {
                    contentView.setBackgroundResource(DrawableRes2.xmui_bg_submenu_left);
                }
            } else {
                // Mirror of the left case, measuring the room between the item's right edge and
                // the parent's width.
                if ((width - right) > (contentView.getMeasuredWidth() - xViwe) / 2) {
                    contentView.setBackgroundResource(DrawableRes2.xmui_bg_submenu_center);
                } else {
                    if ((contentView.getMeasuredWidth() - xViwe) / 2 - (width - right) < 10) {
                        contentView.setBackgroundResource(DrawableRes2.xmui_bg_submenu_center);
                    } else {
                        contentView.setBackgroundResource(DrawableRes2.xmui_bg_submenu_right);
                    }
                }
            }
        } else {
            // A popup no wider than the item always gets the centered background.
            contentView.setBackgroundDrawable(getResources().getDrawable(DrawableRes2.xmui_bg_submenu_center));
        }

        // The popup's bottom edge sits at the item's top and its center 3 px left of the item's
        // center, whichever background was chosen: a 200×80 popup with mid 300 and item top 900 is
        // shown at x 197, y 820.
        subMenuWindow.showAtLocation(this, Gravity.NO_GRAVITY, mid - contentView.getMeasuredWidth() / 2 - 3, location[1] - contentView.getMeasuredHeight());
    }

    /**
     * Does nothing unless the popup is showing; otherwise restores the item's grey text and down
     * arrow, dismisses the popup and clears subMenuWindow so the next open builds a new one.
     */
    private void resetItemView(View itemView) {
        if (subMenuWindow != null && subMenuWindow.isShowing()) {
            TextView textView = (TextView) itemView.findViewById(IdResources.text);
            textView.setTextColor(Color.rgb(102, 102, 102));

            ImageView arrowView = (ImageView) itemView.findViewById(IdResources.arrow);
            arrowView.setImageResource(DrawableRes2.xmui_ic_arrow_down);

            subMenuWindow.setFocusable(false);
            subMenuWindow.dismiss();
            subMenuWindow = null;
        }
    }

    /**
     * 菜单项的点击响应接口
     */
    public interface OnMenuItemClickListener {
        /**
         * 二级菜单项的点击事件
         * @param data 整个菜单的数据
         * @param item 二级菜单项的数据
         * @param subItem 三级菜单项的数据
         */
        boolean onSubMenuItemClick(MenuData data, MenuData.MenuItem2 item, MenuData.MenuItem2 subItem);

        /**
         * 一级菜单项的点击事件，无三级菜单时才调用
         * @param data 整个菜单的数据
         * @param item 二级菜单项的数据
         */
        void onMenuItemClick(MenuData data, MenuData.MenuItem2 item);
    }

    /**
     * 菜单数据项
     */
    public static class MenuData {
        /**
         * 一级菜单数据
         */
        public List<MenuData.MenuItem2> items;

        public MenuData() {
        }

        public MenuData(List<MenuItem2> items) {
            this.items = items;
        }

        public void addItem(MenuItem2 item) {
            if (items == null) {
                // The list is created on the first added item if none exists; a list passed to the
                // constructor is appended to directly.
                items = new LinkedList<MenuItem2>();
            }
            items.add(item);
        }

        /**
         * Returns false exactly when CollectionUtils.isEmpty reports the items empty, the same
         * test buildItems uses before adding item views.
         */
        public boolean hasItems() {
            if (CollectionUtils.isEmpty(items)) {
                return false;
            }
            return true;
        }

        /**
         * 二级菜单数据
         */
        public static class MenuItem2 {
            /**
             * Shown as the label of both top-level item views and sub item views.
             */
            public String title;
            /**
             * 三级菜单数据
             */
            public List<MenuItem2> subItems;
            public Object tag;
        }
    }
}
