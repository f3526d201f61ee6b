package com.dianping.agentsdk.sectionrecycler.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical linear layout of a section list.
 */
public class LinearLayoutManagerWithSmoothOffset extends LinearLayoutManager {
    public LinearLayoutManagerWithSmoothOffset(Context context) {
        super(context);
    }
}
