/*
 * A single-line text view whose marquee keeps scrolling even when the view does not hold focus.
 * Both constructors end in setupMarquee, which turns on horizontal scrolling with marquee
 * ellipsizing and an unlimited repeat count. isFocused always reports true, which is the state
 * TextView checks before it runs a marquee.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AlwaysMarqueeTextView extends AppCompatTextView {
    /**
     * Robust补丁坑位
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Passes null attributes to the two-argument constructor, so setupMarquee runs once through
     * it. In each method here, when a Robust patch redirect applies, the call is dispatched to the
     * patch and the method's own body is skipped.
     */
    public AlwaysMarqueeTextView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "5ce066cab6761fb854e55a26802c5b8a", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "5ce066cab6761fb854e55a26802c5b8a", new Class[]{Context.class}, Void.TYPE);
            return;
        }
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "de09df79b4eb2901aa7a71251f048c48", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "de09df79b4eb2901aa7a71251f048c48", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        setupMarquee();
    }

    private void setupMarquee() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "1a9eea75a7e8c103f0e9d126ddc738fe", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "1a9eea75a7e8c103f0e9d126ddc738fe", new Class[0], Void.TYPE);
            return;
        }
        setSingleLine();
        setHorizontallyScrolling(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes TextView repeat the marquee forever instead of stopping after a fixed number of
        // loops.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
