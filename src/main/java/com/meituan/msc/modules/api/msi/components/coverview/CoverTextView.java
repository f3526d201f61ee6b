package com.meituan.msc.modules.api.msi.components.coverview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.alipay.sdk.m.h0.a_2;
import com.meituan.msc.modules.api.msi.ViewContext;
import com.meituan.msc.modules.api.msi.ViewContextHolder;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverTextViewParams;

/** Text laid over a page (cover-view): it shows the text, colour and size of its params. */
public class CoverTextView extends TextView implements ViewContextHolder {
    private ViewContext viewContext;

    public CoverTextView(Context context) {
        super(context);
    }

    @Override
    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    /** Each update sets every param again: a missing colour is black, a missing size keeps the current one. */
    public void updateParams(MSCCoverTextViewParams params) {
        setText(params.text == null ? "" : params.text);
        setTextColor(a_2.L(params.color, Color.BLACK));
        if (params.fontSize != null) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, params.fontSize);
        }
        MSCCoverViewTouchHelper.bindTouchListener(this, viewContext, params.isPassThrough);
    }
}
