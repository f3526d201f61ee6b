package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;

import com.facebook.react.ReactRootView;

import java.lang.ref.WeakReference;

/** The MRN root views on screen by their root tag, so that JS can close the page of one. */
public final class RootViewUtil {
    private static final SparseArray<WeakReference<ReactRootView>> ROOT_VIEWS = new SparseArray<>();

    private RootViewUtil() {
    }

    public static synchronized void register(ReactRootView rootView) {
        ROOT_VIEWS.put(rootView.getRootViewTag(), new WeakReference<>(rootView));
    }

    /** Finishes the activity that shows the root view of this tag; an unknown tag does nothing. */
    public static void closeRootView(int rootTag) {
        ReactRootView rootView;
        synchronized (RootViewUtil.class) {
            WeakReference<ReactRootView> ref = ROOT_VIEWS.get(rootTag);
            rootView = ref == null ? null : ref.get();
            ROOT_VIEWS.remove(rootTag);
        }
        if (rootView == null) {
            return;
        }
        Context context = rootView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
