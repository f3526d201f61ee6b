/*
 * Shows a fullscreen view requested by the render layer over the Activity window and later takes
 * it down. showCustomView wraps the view in a black MATCH_PARENT FrameLayout and adds it to the
 * decor view. It then enters immersive mode and stores the container and immersive state on
 * pageView. hideCustomView exits immersive mode, removes the container and calls the listener
 * saved by the last show. A non-null pageView.fullscreenContainer marks a view as showing, and
 * both methods check it first.
 */
package com.meituan.msc.modules.page.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.webview.CustomViewHideListener;
import com.meituan.msc.modules.page.render.webview.FullScreenListener;

/**
 * 服务对全屏View 进行托管
 */
public final class CustomViewHelper implements FullScreenListener {

  public final MSCPageView pageView;

  public CustomViewHideListener viewCallback;

  public CustomViewHelper(MSCPageView pageView) {
    this.pageView = pageView;
  }

  /**
   * Returns early when nothing is showing or the context is not an Activity.
   */
  public final void hideCustomView() {
    if (pageView.fullscreenContainer == null) {
      return;
    }

    final Context context = pageView.getContext();
    if (!(context instanceof Activity)) {
      return;
    }
    // The listener is captured first and called last, after the container is removed and the field
    // cleared, so a callback that shows again finds the slot free.
    final CustomViewHideListener listener = this.viewCallback;
    // Uses the state saved by enterImmersiveMode in showCustomView.
    DisplayUtil.exitImmersiveMode(context, pageView.immersiveModeState);
    final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();

    decor.removeView(pageView.fullscreenContainer);
    pageView.fullscreenContainer = null;

    if (listener != null) {
      listener.onHideCustomView();
    }
  }

  /**
   * 主渲染层调用这个API显示全屏View
   */
  @Override
  public final void showCustomView(View view, CustomViewHideListener callback) {
    // if a view already exists then immediately terminate the new one
    // Only one custom view at a time: a second request is ended at once through its own callback.
    if (pageView.fullscreenContainer != null) {
      callback.onHideCustomView();
      return;
    }
    this.viewCallback = callback;
    // With a non-Activity context nothing is shown, though the callback has already been stored.
    if (pageView.getContext() instanceof Activity) {

      final ViewGroup decor = (ViewGroup) ((Activity) pageView.getContext()).getWindow().getDecorView();

      final FrameLayout fullscreenContainer = new FrameLayout(pageView.getContext());
      final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      fullscreenContainer.addView(view, params);
      fullscreenContainer.setBackgroundColor(Color.BLACK);

      decor.addView(fullscreenContainer, params);
      pageView.fullscreenContainer = fullscreenContainer;
      pageView.immersiveModeState =
        DisplayUtil.enterImmersiveMode(pageView.getContext());

      // Focus is requested only when the config enables it for this app id.
      if (MSCHornRollbackConfig.isFullScreenVideoRequestFocusApp(pageView.runtime.getAppId())) {
        pageView.fullscreenContainer.requestFocus();
      }
    }
  }
}
