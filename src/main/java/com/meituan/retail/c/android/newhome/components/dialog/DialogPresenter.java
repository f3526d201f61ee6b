package com.meituan.retail.c.android.newhome.components.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * The dialogs page A shows over itself: each time the page comes back (resume) it hands the
 * fragment manager its dialogs are shown in. Nothing in the tree gives page A a dialog yet.
 */
public class DialogPresenter {
    private final Context context;
    private FragmentManager fragmentManager;

    public DialogPresenter(Context context) {
        this.context = context;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
