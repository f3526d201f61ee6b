/*
 * A row of tabs in which each direct child is one tab. After inflation every child reports clicks
 * to this view, and onClick turns a click into onTabSelected(oldIndex, newIndex) calls to the
 * registered listeners. A click does not change the selection itself: selectedIndex and the
 * selected state of the views change only through setSelect, so a listener is expected to call it
 * back. Inflation also subscribes messageListener to RETMessenger and registers the view with
 * MemorialModeHelper under "appBar", so a memorial config change re-applies that styling.
 */
package com.meituan.retail.c.android.newhome.newmain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.c.android.newhome.utils.MemorialModeHelper;
import com.meituan.retail.common.mrn.module.RETMessenger;
import com.meituan.retail.elephant.initimpl.app.AppAccountManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class TabIndicator extends LinearLayout implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * oldIndex is -1 until setSelect has accepted an index; newIndex is the clicked child's
     * position from indexOfChild.
     */
    public interface OnTabSelectListener {
        void onTabSelected(int oldIndex, int newIndex);
    }

    /**
     * Starts at -1 and only setSelect writes it, after its range check passes, so it is -1 or a
     * valid child position.
     */
    public int selectedIndex;

    // 监听器集合
    public List<OnTabSelectListener> listeners;

    /**
     * Any other app name is ignored. When "appBar" is disabled nothing is undone here; styling is
     * only applied, never removed.
     */
    private void onConfigChanged(String appName, WritableMap config) {
        if (PatchProxy.isSupport(new Object[]{appName, config}, this, changeQuickRedirect, 16257004)) {
            PatchProxy.accessDispatch(new Object[]{appName, config}, this, changeQuickRedirect, 16257004);
            return;
        }
        if (!"com.meituan.retail.memorial_config.changed".equals(appName)) {
            return;
        }
        if (MemorialModeHelper.getInstance().isEnabled("appBar")) {
            MemorialModeHelper.getInstance().apply(this, "appBar");
        }

    }

    /**
     * One lambda per instance, made in the constructors, so onFinishInflate subscribes the same
     * reference that is stored here.
     */
    public RETMessenger.MessageListener messageListener;

    /**
     * Calls listeners in the order they were added; a listener added twice is called twice,
     * because addListener does not check for duplicates.
     */
    private void notifyTabSelected(int oldIndex, int newIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(oldIndex), new Integer(newIndex)}, this, changeQuickRedirect, 5466045)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(oldIndex), new Integer(newIndex)}, this, changeQuickRedirect, 5466045);
            return;
        }
        for (OnTabSelectListener listener : listeners) {
            listener.onTabSelected(oldIndex, newIndex);
        }
    }

    /**
     * Recurses through the whole subtree. For a tab layout holding an icon and a label, all three
     * views get the state, so state-list drawables on nested views update too.
     */
    private void setViewSelected(View view, boolean selected) {
        if (PatchProxy.isSupport(new Object[]{view, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 8956966)) {
            PatchProxy.accessDispatch(new Object[]{view, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 8956966);
            return;
        }
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; ++i) {
                setViewSelected(group.getChildAt(i), selected);
            }
        }
    }

    public TabIndicator(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, 10698141)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, 10698141);
            return;
        }
        // Both constructors set up the same three fields; the listener list must exist before
        // onClick or addListener can run.
        messageListener = (s, writableMap) -> TabIndicator.this.onConfigChanged(s, writableMap);
        selectedIndex = -1;
        listeners = new ArrayList<>();
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, 9386122)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, 9386122);
            return;
        }
        messageListener = (s, writableMap) -> TabIndicator.this.onConfigChanged(s, writableMap);
        selectedIndex = -1;
        listeners = new ArrayList<>();
    }

    /**
     * 添加监听器
     */
    public void addListener(OnTabSelectListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, 16614865)) {
            PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, 16614865);
            return;
        }
        // Null is dropped so that notifyTabSelected never calls a null listener.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 点击子视图时通知监听器
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, 12007276)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, 12007276);
            return;
        }
        // Clicking the third tab while tab 0 is selected gives notifyTabSelected(0, 2); clicking
        // the selected tab again still notifies, for example (2, 2).
        int newIndex = indexOfChild(view);
        notifyTabSelected(selectedIndex, newIndex);
    }

    /**
     * onFinishInflate执行回调函数
     */
    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11711476)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11711476);
            return;
        }
        super.onFinishInflate();
        // Only children present at inflation get this click listener; children added later do not
        // report clicks.
        int n = getChildCount();
        for (int i = 0; i < n; ++i) {
            View view = getChildAt(i);
            view.setOnClickListener(this);
        }
        // Subscription and registration happen here, so a TabIndicator that is built only in code
        // and never inflated gets neither.
        RETMessenger.subscribe(this.messageListener);
        MemorialModeHelper.getInstance().register(this, "appBar");
    }

    /**
     * 设置显示的index位置
     */
    public void setSelect(int index) {
        if (PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, 10566594)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, 10566594);
            return;
        }
        int childCount = getChildCount();
        // With 3 children, only 0..2 pass; -1 or 3 return early and leave both selectedIndex and
        // the view states unchanged.
        if (index < 0 || index > childCount - 1) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < childCount; ++i) {
            if (index == i) {
                setViewSelected(getChildAt(i), true);
            } else {
                // 将第一个标签的ViewSwitcher还原到首个子视图
                if (!AppAccountManager.isLogin() && i == 0) {
                    ViewSwitcher viewSwitcher = (ViewSwitcher) getChildAt(0);
                    if (viewSwitcher != null) {
                        viewSwitcher.setDisplayedChild(0);
                    }
                }
                // Runs after the reset above, so the first tab is deselected once it shows its
                // first child again.
                setViewSelected(getChildAt(i), false);
            }
        }
    }

}
