/*
 * One row of the not-in-sale-time popup, holding a title text view and a content text view that
 * are looked up after inflation. NotInSaleTimeLayout inflates each row and then calls setTitle and
 * setContent with a slot's k and v. Each method first offers its call to a PatchProxy patch in
 * quickRedirect and skips its own body if the patch handles it.
 */
package com.meituan.retail.c.android.ui.retailpopup.notsale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.resource.ResourceIds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SaleTimeItemLayout extends LinearLayout {
    public static String TAG;
    /**
     * Both text views stay null until onFinishInflate, so the setters work only on an inflated
     * instance.
     */
    private TextView contentView;
    private TextView titleView;

    public static ChangeQuickRedirect quickRedirect;

    static {
        if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, "a8ef4ca43e0641e6ad9e3333cf04397c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, "a8ef4ca43e0641e6ad9e3333cf04397c", new Class[0], Void.TYPE);
        } else {
            TAG = SaleTimeItemLayout.class.getSimpleName();
        }
    }

    public SaleTimeItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, quickRedirect, false, "ea830f31f5bfd2fcdf44591f25ee3cfa", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, quickRedirect, false, "ea830f31f5bfd2fcdf44591f25ee3cfa", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "df9c36b54e2e3af3f705852945098f89", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "df9c36b54e2e3af3f705852945098f89", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // The row's XML must contain tv_title and tv_content; if either is missing, the lookup
        // returns null and the matching setter fails.
        this.titleView = (TextView) findViewById(ResourceIds.IdRes2.tv_title);
        this.contentView = (TextView) findViewById(ResourceIds.IdRes2.tv_content);
    }

    public void setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, quickRedirect, false, "315fe288f9efb013f139daa6cf7bdb84", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, quickRedirect, false, "315fe288f9efb013f139daa6cf7bdb84", new Class[]{String.class}, Void.TYPE);
        } else {
            // The string goes straight to the TextView, and a null title shows as empty text.
            this.titleView.setText(title);
        }
    }

    public void setContent(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, "d6398e30a2271ae9e17eb412864e3945", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, "d6398e30a2271ae9e17eb412864e3945", new Class[]{String.class}, Void.TYPE);
        } else {
            // Like setTitle, this does no formatting: the slot's value is shown exactly as parsed.
            this.contentView.setText(content);
        }
    }
}
