/*
 * A LinearLayout that acts as one Checkable by forwarding check state to its checkable direct
 * children. After inflation, onFinishInflate records each direct child that implements Checkable
 * in checkedViews, keyed by its child index. setChecked, toggle and isChecked then work only on
 * that recorded set, so children added later, or checkable views nested deeper, are not tracked.
 * Descendants are blocked from focus so that the layout itself receives it.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import androidx.collection.SparseArrayCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    /**
     * Robust补丁坑位
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Holds the checkable children found at inflation, keyed by child index, and SparseArrayCompat
     * returns its values in ascending key order, which is layout order. Values are stored as View
     * and cast back to Checkable on use; the cast holds because only Checkable instances are put
     * in.
     */
    private SparseArrayCompat<View> checkedViews;

    /**
     * The constructors differ only in their super call; each creates the empty map that
     * onFinishInflate later fills.
     */
    public CheckableLinearLayout(Context ctx) {
        super(ctx);
        if (PatchProxy.isSupport(new Object[]{ctx}, this, redirect, false, "c3a850a071a7d04fdb2080d04640beeb", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx}, this, redirect, false, "c3a850a071a7d04fdb2080d04640beeb", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        checkedViews = new SparseArrayCompat<>();
    }

    public CheckableLinearLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        if (PatchProxy.isSupport(new Object[]{ctx, attrs}, this, redirect, false, "15651aabdbaddd67aa3cdc2c4a33ce9a", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx, attrs}, this, redirect, false, "15651aabdbaddd67aa3cdc2c4a33ce9a", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        checkedViews = new SparseArrayCompat<>();
    }

    public CheckableLinearLayout(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{ctx, attrs, defStyleAttr}, this, redirect, false, "80ac9c2713b82d699dc807b462496be1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx, attrs, defStyleAttr}, this, redirect, false, "80ac9c2713b82d699dc807b462496be1", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        checkedViews = new SparseArrayCompat<>();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the RequiresApi
     * marker.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CheckableLinearLayout(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{ctx, attrs, defStyleAttr, defStyleRes}, this, redirect, false, "50df2661c660a7e0a16a6603a3be57e5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ctx, attrs, defStyleAttr, defStyleRes}, this, redirect, false, "50df2661c660a7e0a16a6603a3be57e5", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        checkedViews = new SparseArrayCompat<>();
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "1eef426820d42816f540975c3a899a5c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "1eef426820d42816f540975c3a899a5c", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // Blocking descendant focus keeps checkable children such as a CheckBox from taking focus,
        // so the whole row gets focus and click handling.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // keep track of all child views that are checkable
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                // The key is the position among the direct children. For example, children
                // [TextView, CheckBox, ImageView, RadioButton] give keys 1 and 3, and the
                // non-checkable children leave gaps.
                checkedViews.put(i, child);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The boolean reaches PatchProxy boxed as a Byte of 1 or 0. Without a patch, the same
        // state is pushed to every tracked child, and with no checkable children nothing happens.
        if (PatchProxy.isSupport(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, redirect, false, "f2e90dd96e28b432e7b0e889330fa9b7", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0)}, this, redirect, false, "f2e90dd96e28b432e7b0e889330fa9b7", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        final int length = checkedViews.size();
        for (int i = 0; i < length; ++i) {
            ((Checkable) checkedViews.valueAt(i)).setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "77b4a7fc8a6e9619fcb64b5bd0e00c5b", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, redirect, false, "77b4a7fc8a6e9619fcb64b5bd0e00c5b", new Class[0], Boolean.TYPE);
        }
        // The layout counts as checked only when every tracked child is checked; one unchecked
        // child gives false. With no tracked children the loop never runs and the result is true.
        for (int i = 0, length = checkedViews.size(); i < length; ++i) {
            if (!((Checkable) checkedViews.valueAt(i)).isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void toggle() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "2541483d09ab21528d05a23ea0fce391", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "2541483d09ab21528d05a23ea0fce391", new Class[0], Void.TYPE);
            return;
        }
        // Each child flips its own state, so children that differ stay different: a checked child
        // and an unchecked child swap states rather than becoming equal, unlike with setChecked.
        for (int i = 0, length = checkedViews.size(); i < length; ++i) {
            ((Checkable) checkedViews.valueAt(i)).toggle();
        }
    }
}
