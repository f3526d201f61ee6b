package com.dianping.widget.view;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * NovaViewHelper as some pages call it: getInstance() is the instance, reset(activity) writes the
 * page's shown views' exposures again, report(view, values, index) writes one view's exposure.
 */
public final class ViewExposureHelper {
    private static final ViewExposureHelper INSTANCE = new ViewExposureHelper();

    private ViewExposureHelper() {
    }

    public static ViewExposureHelper getInstance() {
        return INSTANCE;
    }

    public void reset(Activity activity) {
        NovaViewHelper.getInstance().reset(activity);
    }

    public void report(View view, Map<String, Object> values, int index) {
        NovaViewHelper.getInstance().report(view, values, index);
    }
}
