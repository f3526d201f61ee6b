package com.dianping.agentsdk.framework;

/**
 * What the page tells a view cell as it goes through its life on the page.
 */
public interface CellCallbacks {
    // made, readied and bound to its views
    void onCreate();

    void onInit();

    void onPrepare();

    void onBind();

    void onUnbind();

    void onUpdate();

    void onInvalidate();

    void onLayoutFinished();

    void onRecycle();

    void onRelease();

    void onAttach();

    void onDetach();

    // the page's own life
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    // loading its data
    void onLoadMore();

    void onLoadFinished();

    void onLoadFailed();

    void onRefreshFinished();

    // on screen
    void onAppear();

    void onDisappear();

    void onExposed();

    void onEnterScreen();

    void onLeaveScreen();

    void onScrollStart();

    void onScrollEnd();

    // picked by the user
    void onFocus();

    void onBlur();

    void onSelect();

    void onUnselect();

    void onExpand();

    void onCollapse();
}
