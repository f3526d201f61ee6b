package com.meituan.android.mrn.component.listview;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/** One row of an MRN list, laid out by React and placed by the list. */
public class MRNListItemView extends ReactViewGroup {
    public MRNListItemView(Context context) {
        super(context);
    }
}
