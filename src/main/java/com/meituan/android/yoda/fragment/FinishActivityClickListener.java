/*
 * Ends the activity that currently hosts the given fragment when the attached view is clicked, by
 * calling finish on that fragment's activity.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

/**
 * Finishes the host fragment's activity when clicked.
 */

public final class FinishActivityClickListener implements View.OnClickListener {

    public final FinishableHostFragment host;

    public FinishActivityClickListener(FinishableHostFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.getActivity().finish();
    }
}
