/*
 * Turns its direct children into tabs that report clicks to registered listeners and can be
 * highlighted by index. A click only notifies listeners with the last selected index and the
 * clicked child's index; the highlight itself changes only through setSelect. bindViewPager links
 * the tabs to a ViewPager: it selects the tab for the current item, registers a
 * TabChangePagerObserver that calls setSelect with each selected position modulo the page count,
 * and adds a listener that moves the pager to a clicked tab through switchPage. Each method first
 * checks PatchProxy for a redirect in patchRedirector and dispatches there when one is found.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabIndicator extends LinearLayout implements View.OnClickListener {
    public static ChangeQuickRedirect patchRedirector;

    /**
     * Tab-change listeners in registration order; duplicates are kept and each copy is called.
     */
    private List<OnTabChangeListener> listeners;

    /**
     * Index last applied by setSelect, -1 until a valid index has been selected; onClick reports
     * it as the old index.
     */
    private int selectedIndex;

    /**
     * Maps pager selections onto tab highlights; scroll offsets and scroll-state changes are
     * ignored.
     */
    public static class TabChangePagerObserver implements ViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect patchRedirector;

        private TabIndicator indicator;

        private int pageCount;

        public TabChangePagerObserver(TabIndicator tabIndicator, int pageCount) {
            this.indicator = tabIndicator;
            this.pageCount = pageCount;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, patchRedirector, false, "eaea3e3ee5b500177e92c210f93f5ed2", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirector, false, "eaea3e3ee5b500177e92c210f93f5ed2", new Class[]{Integer.TYPE}, Void.TYPE);
            } else {
                // With pageCount 3 and a pager exposing more positions, position 7 selects tab 1;
                // a result beyond the tab count is dropped by setSelect's range check. A pageCount
                // of 0 makes this modulo throw ArithmeticException.
                this.indicator.setSelect(position % this.pageCount);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Receives the previously selected index and the clicked child's index; oldIndex is -1 before
     * any selection, and newIndex is -1 when the clicked view is not a direct child.
     */
    public interface OnTabChangeListener {
        void onTabChange(int oldIndex, int newIndex);
    }

    public TabIndicator(Context context) {
        super(context);
        Object[] objArr = {context};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "ac8ded3494f174652a3f515374bbb0fb", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "ac8ded3494f174652a3f515374bbb0fb", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Every constructor starts with no tab selected and an empty listener list.
            this.selectedIndex = -1;
            this.listeners = new ArrayList<>();
        }
    }

    @Override // android.view.View
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirector, false, "d4f058b53f26872fefacf65aeb361d41", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirector, false, "d4f058b53f26872fefacf65aeb361d41", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // Children declared in XML exist only once inflation finishes, so the click listener is
        // attached here; tabs added later get it in addTab(View).
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void addTabChangeListener(OnTabChangeListener onTabChangeListener) {
        if (PatchProxy.isSupport(new Object[]{onTabChangeListener}, this, patchRedirector, false, "dc7256ded1bcb7820bbafd08e98fed49", 4611686018427387904L, new Class[]{OnTabChangeListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{onTabChangeListener}, this, patchRedirector, false, "dc7256ded1bcb7820bbafd08e98fed49", new Class[]{OnTabChangeListener.class}, Void.TYPE);
        } else if (onTabChangeListener != null) {
            this.listeners.add(onTabChangeListener);
        }
    }

    public void setSelect(int index) {
        Object[] objArr = {new Integer(index)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "47f23f640965436e76d3c6d3046ebc3d", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "47f23f640965436e76d3c6d3046ebc3d", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        int childCount = getChildCount();
        // Out-of-range indexes, including -1, return before selectedIndex changes, so the previous
        // selection stays; with three tabs, index 3 does nothing.
        if (index < 0 || index > childCount - 1) {
            return;
        }
        this.selectedIndex = index;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (index == i) {
                setChildSelected(childAt, true);
            } else {
                setChildSelected(childAt, false);
            }
        }
    }

    /**
     * The view and every descendant get the selected state, so nested icons and labels inside a
     * tab follow it; a null view is skipped.
     */
    private void setChildSelected(View view, boolean selected) {
        Object[] objArr = {view, new Byte(selected ? (byte) 1 : (byte) 0)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "dfb73a3aadcac2d5283213c096a44976", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "dfb73a3aadcac2d5283213c096a44976", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (view == null) {
            return;
        }
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setChildSelected(viewGroup.getChildAt(i), selected);
            }
        }
    }

    public void addTab(int layoutId) {
        Object[] objArr = {new Integer(layoutId)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "a1e0a6b9946922aaaef9b42046731aab", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "a1e0a6b9946922aaaef9b42046731aab", new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Inflates against this layout without attaching, so the tab gets this LinearLayout's
            // layout params, then hands the view to addTab(View) to be added and wired for clicks.
            addTab(LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) this, false));
        }
    }

    public void addTab(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirector, false, "076332ed9d1c738b6ab31c73b896dab4", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirector, false, "076332ed9d1c738b6ab31c73b896dab4", new Class[]{View.class}, Void.TYPE);
        } else {
            addView(view);
            // Tabs added after inflation need the click listener too, since onFinishInflate only
            // covered the children present at that time.
            view.setOnClickListener(this);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirector, false, "760f09960b7d483aa835e7e94b5f364f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirector, false, "760f09960b7d483aa835e7e94b5f364f", new Class[]{View.class}, Void.TYPE);
        } else {
            // Selection is not changed here; indexOfChild gives the clicked tab's position among
            // the direct children, and the highlight moves only if some listener, such as the one
            // from bindViewPager, leads back to setSelect.
            notifyTabChange(this.selectedIndex, indexOfChild(view));
        }
    }

    private void notifyTabChange(int oldIndex, int newIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(oldIndex), new Integer(newIndex)}, this, patchRedirector, false, "bd14bf8280491180d3fb45aec03eb00d", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(oldIndex), new Integer(newIndex)}, this, patchRedirector, false, "bd14bf8280491180d3fb45aec03eb00d", new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Listeners run in the order they were added, on the calling thread.
        Iterator<OnTabChangeListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onTabChange(oldIndex, newIndex);
        }
    }

    public void bindViewPager(ViewPager viewPager, int pageCount) {
        Object[] objArr = {viewPager, new Integer(pageCount)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "6cc005a509e9054f539044ebc6cf71b8", 4611686018427387904L, new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "6cc005a509e9054f539044ebc6cf71b8", new Class[]{ViewPager.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Selects the tab for the pager's current item up front, since no page selection has been
        // reported yet. pageCount must be non-zero for this modulo.
        setSelect(viewPager.getCurrentItem() % pageCount);
        // Nothing is removed here, so each call to bindViewPager adds one more observer and one
        // more tab listener.
        viewPager.addOnPageChangeListener(new TabChangePagerObserver(this, pageCount));
        // a tab click moves the pager to the clicked page
        addTabChangeListener((oldIndex, newIndex) -> switchPage(viewPager, oldIndex, newIndex));
    }

    /**
     * Moves the pager only for a real change to a page the adapter has; no adapter, a click on the
     * already selected tab, a negative index, or one at or past the adapter's count leaves it
     * alone. With a three-page adapter and selectedIndex 1, clicking tab 1 does nothing and
     * clicking tab 2 calls setCurrentItem(2).
     */
    private static void switchPage(ViewPager viewPager, int oldIndex, int newIndex) {
        Object[] objArr = {viewPager, new Integer(oldIndex), new Integer(newIndex)};
        if (PatchProxy.isSupport(objArr, null, patchRedirector, true, "1fce075a4e8d7edfd75fb852ebf54da9", 4611686018427387904L, new Class[]{ViewPager.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, null, patchRedirector, true, "1fce075a4e8d7edfd75fb852ebf54da9", new Class[]{ViewPager.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else if (viewPager.getAdapter() == null || oldIndex == newIndex || newIndex < 0 || newIndex >= viewPager.getAdapter().getCount()) {
        } else {
            // The pager's resulting page selection reaches TabChangePagerObserver, which is what
            // updates the highlight and selectedIndex.
            viewPager.setCurrentItem(newIndex);
        }
    }

    public TabIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Object[] objArr = {context, attributeSet};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "27311f7a95cc354238eaff33768700e4", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "27311f7a95cc354238eaff33768700e4", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            this.selectedIndex = -1;
            this.listeners = new ArrayList<>();
        }
    }

    public TabIndicator(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Object[] objArr = {context, attributeSet, new Integer(defStyleAttr)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "1fac0c3bbbb29c0997f924dfaf96e0f0", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "1fac0c3bbbb29c0997f924dfaf96e0f0", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            this.selectedIndex = -1;
            this.listeners = new ArrayList<>();
        }
    }

    @TargetApi(21)
    public TabIndicator(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Object[] objArr = {context, attributeSet, new Integer(defStyleAttr), new Integer(defStyleRes)};
        if (PatchProxy.isSupport(objArr, this, patchRedirector, false, "79fbeb416bad7f72ff72d824ceefddf1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(objArr, this, patchRedirector, false, "79fbeb416bad7f72ff72d824ceefddf1", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            this.selectedIndex = -1;
            this.listeners = new ArrayList<>();
        }
    }
}
