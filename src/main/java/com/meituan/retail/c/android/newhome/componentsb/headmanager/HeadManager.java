package com.meituan.retail.c.android.newhome.componentsb.headmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * The head of page B: the modules at the top that take one background colour. Until a colour is
 * known each module shows its own fallback, white (as the notice strip's).
 */
public class HeadManager {
    private static final int DEFAULT_COLOR = 0xFFFFFFFF;
    private final List<HeadManagerListener> views = new ArrayList<>();

    /** The colour of a banner page that names none. */
    public static int getDefaultBannerColor() {
        return DEFAULT_COLOR;
    }

    /** The head's colour when none is given. */
    public static int getDefaultBackgroundColor() {
        return DEFAULT_COLOR;
    }

    public void addView(HeadManagerListener view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** Paints every head module anew; no colour is given, so each takes its fallback. */
    public void update() {
        for (HeadManagerListener view : views) {
            view.setBgGround(null);
        }
    }

    public void release() {
        views.clear();
    }
}
