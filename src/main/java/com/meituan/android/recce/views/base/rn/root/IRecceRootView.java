package com.meituan.android.recce.views.base.rn.root;

import android.view.ViewGroup;

import com.meituan.android.recce.context.RecceContextCompat;

/** The root a Recce run draws into: its view group, tag, last measure specs and settings, and its start. */
public interface IRecceRootView {
    RecceContextCompat getRecceBusinessContext();

    ViewGroup getRootViewGroup();

    void setRootViewTag(int rootViewTag);

    int getRootViewTag();

    int getWidthMeasureSpec();

    int getHeightMeasureSpec();

    void handleException(Throwable t);

    void startRecceApplication();
}
