/*
 * A single sale-time row that holds a title text and a content text. NotInSaleTimeLayout inflates
 * it and fills it through setTitle and setContent. The two TextViews are looked up in
 * onFinishInflate, so the setters only work on an inflated instance.
 */
package com.meituan.retail.c.android.ui.popup.notsale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SaleTimeItemLayout extends LinearLayout {
    public static final String TAG = SaleTimeItemLayout.class.getSimpleName();

    public static ChangeQuickRedirect quickRedirect;
    /**
     * Both views are null until onFinishInflate; the setters dereference them without a check.
     */
    private TextView titleView;
    private TextView contentView;

    public SaleTimeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "6ff714cda521ec27f246927b484466f4", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "6ff714cda521ec27f246927b484466f4", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0373fce56aa49dc1fb7b718c3b606fd4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0373fce56aa49dc1fb7b718c3b606fd4", new Class[0], Void.TYPE);
            return;
        }
        super.onFinishInflate();
        // The lookups follow super.onFinishInflate, when the XML children exist. The casts assume
        // tv_title and tv_content are TextViews.
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    public void setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, quickRedirect, false, "2bcb753e1842a988e9ae9531470a449d", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, quickRedirect, false, "2bcb753e1842a988e9ae9531470a449d", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // NotInSaleTimeLayout passes the entry's k value here.
        titleView.setText(title);
    }


    public void setContent(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, "544e4cdf40dff9ee96cd4a007c32395f", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, "544e4cdf40dff9ee96cd4a007c32395f", new Class[]{String.class}, Void.TYPE);
            return;
        }
        // NotInSaleTimeLayout passes the entry's v value here.
        contentView.setText(content);
    }
}
