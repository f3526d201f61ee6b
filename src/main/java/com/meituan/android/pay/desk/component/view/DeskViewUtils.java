/*
 * Static helpers that manage desk module views inside a LinearLayout, keyed by view tags.
 * addModuleView inflates a module once per tag and reuses it on later calls. hideModuleView marks
 * it GONE. loadModuleView walks a DeskComponent through shouldShow, then either showView followed
 * by bindView, or hideView. Each helper first reports its call to NativeCodeRemovalMonitor.
 */
package com.meituan.android.pay.desk.component.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

public final class DeskViewUtils {

    public static void addViewInRightPosition(LinearLayout root, View target, Object id) {
        NativeCodeRemovalMonitor.reportClassMethod("MtDeskViewUtils", "addViewInRightPosition");
        // A null anchor tag appends the view at the end of root.
        if (id == null) {
            root.addView(target);
        } else {
            // Inserts directly after the sibling carrying this tag. If no child has the tag,
            // indexOfChild returns -1 and the view is not added at all.
            int position = root.indexOfChild(root.findViewWithTag(id));
            if (position > -1) {
                root.addView(target, position + 1);
            }
        }
    }

    @SuppressLint("InflateParams")
    public static void addModuleView(LinearLayout root, Object id, int layoutId) {
        NativeCodeRemovalMonitor.reportClassMethod("MtDeskViewUtils", "addModuleView");
        View moduleRoot = root.findViewWithTag(id);
        // The tag lookup makes repeated calls reuse one view. Inflating with attachToRoot false
        // means the explicit addView is the single attach, and the tag is set so later lookups
        // find it.
        if (moduleRoot == null) {
            moduleRoot = LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);
            moduleRoot.setTag(id);
            root.addView(moduleRoot);
        }
        // Brings back a module that hideModuleView set to GONE earlier.
        if (moduleRoot.getVisibility() == View.GONE) {
            moduleRoot.setVisibility(View.VISIBLE);
        }
    }

    public static void hideModuleView(LinearLayout root, Object id) {
        NativeCodeRemovalMonitor.reportClassMethod("MtDeskViewUtils", "hideModuleView");
        View moduleRoot = root.findViewWithTag(id);
        if (moduleRoot != null) {
            moduleRoot.setVisibility(View.GONE);
        }
    }

    public static void loadModuleView(DeskComponent component) {
        NativeCodeRemovalMonitor.reportClassMethod("MtDeskViewUtils", "loadModuleView");
        // showView runs before bindView, so the module layout already exists when bindView looks
        // up its child views.
        if (component.shouldShow()) {
            component.showView();
            component.bindView();
        } else {
            component.hideView();
        }
    }

}
