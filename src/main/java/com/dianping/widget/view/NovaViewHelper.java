package com.dianping.widget.view;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * The Nova views' exposure calls under the names the pages use; each hands on to ExposeRecorder:
 * a page whose content is loaded again (reset, refresh) writes its shown views' exposures once
 * more, and report writes one view's exposure with its values at a list position.
 */
public final class NovaViewHelper {
    private static final NovaViewHelper INSTANCE = new NovaViewHelper();

    private NovaViewHelper() {
    }

    public static NovaViewHelper getInstance() {
        return INSTANCE;
    }

    public void reset(Activity activity) {
        ExposeRecorder.getInstance().recordPage(activity);
    }

    public void refresh(Activity activity) {
        ExposeRecorder.getInstance().recordPage(activity);
    }

    public void report(View view, Map<String, Object> values, int index) {
        ExposeRecorder.getInstance().record(view, values, index);
    }
}
