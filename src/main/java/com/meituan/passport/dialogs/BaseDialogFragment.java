package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A passport dialog whose subclass gives its content through createView; closeDialog dismisses it
 * even after the host's state was saved.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract View createView(LayoutInflater layoutInflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    public void closeDialog() {
        dismissAllowingStateLoss();
    }
}
