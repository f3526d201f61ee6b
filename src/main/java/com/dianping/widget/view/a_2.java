package com.dianping.widget.view;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * NovaViewHelper under the shrunk name some pages call it by: a() is the instance, d(activity)
 * writes the page's shown views' exposures again (reset), a(view, values, index) writes one view's
 * exposure (report).
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void d(Activity activity) {
        NovaViewHelper.getInstance().reset(activity);
    }

    public void a(View view, Map<String, Object> values, int index) {
        NovaViewHelper.getInstance().report(view, values, index);
    }
}
