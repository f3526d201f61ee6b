/*
 * A toolbar whose title can live in an outside TextView. Once setTitleProvider is given a
 * VerifyRequest, getTitle and setTitle read and write the text of the view returned by its get()
 * instead of the toolbar's own title.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.meituan.android.yoda.interfaces.VerifyRequest;

public class YodaToolbar extends Toolbar {
    public VerifyRequest<TextView> titleProvider;

    public YodaToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getTitle() {
        return titleProvider != null ? titleProvider.get().getText() : super.getTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleProvider != null) {
            titleProvider.get().setText(title.toString());
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Returns this so calls can be chained. Passing null sends getTitle and setTitle back to the
     * toolbar's own title.
     */
    public final YodaToolbar setTitleProvider(VerifyRequest<TextView> requester) {
        titleProvider = requester;
        return this;
    }
}
