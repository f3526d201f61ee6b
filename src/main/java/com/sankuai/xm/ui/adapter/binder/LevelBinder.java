package com.sankuai.xm.ui.adapter.binder;

import android.app.Activity;

/** The app's action behind a picker screen's extra title-bar button. */
public interface LevelBinder {
    void onClick(Activity activity, String from);
}
