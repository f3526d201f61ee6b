package com.meituan.android.recce.views.base.rn.viewmanager;

import android.view.View;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.host.binary.BinReader;

/**
 * Stand-in for the view manager base of Recce's renderer (not rebuilt): a named factory of one
 * kind of native view. Props beyond the base ones are not taken.
 */
public abstract class RecceViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(RecceContext context);

    public T createView(RecceContext context) {
        return createViewInstance(context);
    }

    public void onDropViewInstance(T view) {
    }

    public boolean onUpdateSelfProperty(T view, int offset, BinReader reader) {
        return false;
    }

    public void updateExtraData(T view, Object extraData) {
    }
}
