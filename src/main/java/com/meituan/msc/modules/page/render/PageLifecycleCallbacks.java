package com.meituan.msc.modules.page.render;

/** Told as the page it renders is shown, hidden, resumed and destroyed. */
public interface PageLifecycleCallbacks {

    void onShow();

    void onHide();

    void onResume();

    void onDestroy();
}
