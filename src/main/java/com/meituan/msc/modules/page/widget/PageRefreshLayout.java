/*
 * A vertical layout hides a loading icon above its content with negative top padding. It takes
 * over downward vertical drags and scrolls itself by half the finger travel. On release it either
 * settles at the refresh offset and starts refreshing, or animates back to zero. The dragging and
 * refreshing flags are shared by the touch handlers, setRefreshing and setEnabled. startRefresh
 * notifies the listener and runs either a configured animated image loaded through Picasso or a
 * rotating fallback drawable driven by the main-thread handler, and stopAnimation undoes it. A
 * TouchFilter must be set before touches arrive, because onInterceptTouchEvent calls it directly.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.FileBytesReader;
import com.meituan.msc.lib.interfaces.RuntimeService;
import com.meituan.msc.modules.page.OvershootScroller;
import com.meituan.msc.modules.page.PullDownRefreshListener;
import com.meituan.msc.modules.page.custom.PullLoadingIconConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;
import com.squareup.picasso.AnimatedDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.ResourceTarget;

import java.lang.ref.WeakReference;

/**
 * Intercepts the touch action to pull down and refresh the page. Very similar to SwipeRefreshLayout.
 */
public class PageRefreshLayout extends LinearLayout {

  /**
   * Default header height and pull distance; the icon height and margins below are carved out of
   * it.
   */
  public static final int REFRESH_SIZE = DisplayUtil.dpToPxRounded(65);
  public static final int TOP_MARGIN = DisplayUtil.dpToPxRounded(21);
  public static final int LOADING_GAP = DisplayUtil.dpToPxRounded(18);
  public static final int TOUCH_SLOP = DisplayUtil.dpToPxRounded(3);

  public PullLoadingIconConfig spec;

  public ImageView loadingView;
  /**
   * Pull distance in pixels past which a release starts a refresh, and where the header rests
   * while refreshing. bindConfig can raise it above REFRESH_SIZE but never below.
   */
  public int refreshOffset = REFRESH_SIZE;
  /**
   * Set only once Picasso delivers the configured image. Later starts and stops reuse it instead
   * of loading again.
   */
  public AnimatedDrawable animatable;
  public float downY;
  public float lastY;
  public float downX;
  public boolean dragging = false;
  public boolean refreshing = false;
  public OvershootScroller scroller;

  public TouchFilter touchFilter;

  public boolean enabled = true;
  public int loadingDrawableRes = R.drawable.msc_page_refresh_loading_1;
  public int idleDrawableRes = R.drawable.msc_page_refresh_loading_0;
  public String imageUrl;
  public RuntimeService loadOptions;

  /**
   * Main-looper handler that drives only the fallback spinner, so removeCallbacksAndMessages(null)
   * on it stops just that spinner.
   */
  public Handler handler = new Handler(Looper.getMainLooper());
  public RefreshListener refreshListener;

  // Offset of the header while refreshing, 0 when idle
  public int refreshState = 0;

  public PageRefreshLayout(Context context) {
    super(context);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);

    loadingView = new ImageView(getContext());
    loadingView.setImageDrawable(getResources().getDrawable(idleDrawableRes));
    // In dp, the icon is 65 - 3 - 18 - 21 = 23 tall. With a 21 top margin and a 3 + 18 bottom
    // margin, the stack fills exactly the 65 header.
    LayoutParams params = new LayoutParams(REFRESH_SIZE,
        REFRESH_SIZE - TOUCH_SLOP - LOADING_GAP - TOP_MARGIN);
    params.setMargins(0, TOP_MARGIN, 0, TOUCH_SLOP + LOADING_GAP);
    addView(loadingView, params);

    // Negative padding pushes the header above the visible area, so a negative scrollY reveals it.
    setPadding(0, -REFRESH_SIZE, 0, 0);
  }

  @Override
  public final void onDetachedFromWindow() {
    if (isRefreshing()) {
      stopAnimation();
    }
    // Stops the self-reposting spinner runnable, which would otherwise keep running after detach.
    handler.removeCallbacksAndMessages(null);
    refreshing = false;
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!enabled) {
      // Disabled, not intercepting the message
      return false;
    }
    // A blocked event is left to the children and never starts a drag.
    if (touchFilter.isTouchBlocked(ev)) {
      return false;
    }

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastY = downY = ev.getY();
        downX = ev.getX();
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        final float y = ev.getY();
        float yDiff = y - lastY;
        float absDy = Math.abs(yDiff);
        float absDx = Math.abs(ev.getX() - downX);
        // The move must exceed the slop since lastY, point down by at least a pixel, and be more
        // vertical than horizontal from downX. lastY only advances on qualifying moves, so small
        // steps add up until one qualifies.
        if (absDy > TOUCH_SLOP && yDiff >= 1f // At least one pixel swipe down.
            && !canPullDown() && absDy > absDx) {
          if (!dragging) {
            // Re-anchors the drag at the point where it starts, so the slop distance is not
            // counted in the pull.
            downY = y;
          }
          lastY = y;
          dragging = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        dragging = false;
        break;
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        break;
    }

    // While dragging or refreshing, the gesture is stolen from the children so onTouchEvent can
    // scroll the header.
    return dragging || refreshing;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!enabled) {
      return super.onTouchEvent(ev);
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastY = downY = ev.getY();
        return true;
      case MotionEvent.ACTION_MOVE:
        if (dragging || refreshing) {
          final float y = ev.getY();
          lastY = y;

          int dragY = getScrollY();
          // Half the finger travel, negative when moving down. For example, 100 to 300 gives
          // round(-200 / 2) = -100. While refreshing with refreshOffset 170 it becomes -270,
          // because the header is already open.
          int dy = Math.round((downY - lastY) / 2);
          if (refreshing) {
            dy -= refreshOffset;
          }
          // Upward travel is clamped to 0, so the layout never scrolls past the top of its
          // content.
          if (dy <= 0) {
            dragY = dy;
          } else {
            dragY = 0;
          }

          scrollTo(0, dragY);
          return true;
        }
        return super.onTouchEvent(ev);

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragging = false;

        float scaleY = getScrollY();

        // 回弹幅度超过头部出现的高度，执行刷新请求
        if (scaleY + refreshOffset < 0) {
          animateScrollTo(Math.round(-refreshOffset));
          if (!refreshing) startRefresh();
          refreshing = true;
        } else if (scaleY < 0) {
          animateScrollTo(0);

          if (refreshing) stopAnimation();
          refreshing = false;
        } else {
          if (refreshing) stopAnimation();
          refreshing = false;
        }
        return true;
    }
    return super.onTouchEvent(ev);
  }

  /**
   * Picks the dark or white variants of both drawables. The view is redrawn only when no
   * configured image is in use, and only for the drawable matching the current state.
   */
  public void setBackgroundTextStyle(boolean isBlack) {
    int oldLoadingDrawableRes = loadingDrawableRes;
    int oldIdleDrawableRes = idleDrawableRes;
    loadingDrawableRes = isBlack ? R.drawable.msc_page_refresh_loading_1 : R.drawable.msc_page_refresh_loading_1_white;
    idleDrawableRes = isBlack ? R.drawable.msc_page_refresh_loading_0 : R.drawable.msc_page_refresh_loading_0_white;

    if (!hasValidSpec()) { // 当没有配置图时，判断是否需要重置resource
      if (refreshing && oldLoadingDrawableRes != loadingDrawableRes) {
        loadingView.setImageDrawable(getResources().getDrawable(loadingDrawableRes));
      }
      if (!refreshing && oldIdleDrawableRes != idleDrawableRes) {
        loadingView.setImageDrawable(getResources().getDrawable(idleDrawableRes));
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (!enabled) {
      // Disabling closes the header and stops any running animation.
      setRefreshing(false);
    }
    super.setEnabled(enabled);
  }

  /**
   * Programmatic twin of the release branch: it animates to the offset or to 0 and fires
   * startRefresh only on the false-to-true transition.
   */
  public void setRefreshing(boolean isRefreshing) {
    if (isRefreshing) {
      animateScrollTo(Math.round(-refreshOffset));

      if (!refreshing) startRefresh();
      refreshing = true;
    } else {
      animateScrollTo(0);

      if (refreshing) stopAnimation();
      refreshing = false;
    }
  }

  public boolean canPullDown() {
    return true;
  }

  public final boolean isRefreshing() {
    return refreshing;
  }

  /**
   * Records the open offset in refreshState; stopAnimation resets it to 0.
   */
  public final void startRefresh() {
    if (refreshListener != null) {
      ((PullDownRefreshListener) refreshListener).onPullDownRefresh();
    }
    if (hasValidSpec()) {
      startLoadingAnimation();
    } else {
      showFallbackSpinner();
    }
    refreshState = refreshOffset;
  }

  /**
   * A loaded configured image is only stopped and stays shown. Otherwise the idle drawable is
   * restored and the spinner is cancelled.
   */
  public final void stopAnimation() {
    if (hasValidSpec()) {
      if (animatable != null) {
        animatable.stop();
      } else {
        resetLoadingIcon();
      }
    } else {
      resetLoadingIcon();
    }
    refreshState = 0;
  }

  public final PageRefreshLayout setTouchFilter(TouchFilter touchFilter) {
    this.touchFilter = touchFilter;
    return this;
  }

  public void setContentView(View contentView) {
    addView(contentView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
  }

  public void setOnRefreshListener(RefreshListener refreshListener) {
    this.refreshListener = refreshListener;
  }

  public final void bindConfig(@NonNull PullLoadingIconConfig loadingConfig, RuntimeService options) {
    this.spec = loadingConfig;
    this.imageUrl = loadingConfig.src;
    this.loadOptions = options;
    // Example: a configured height of 100dp gives max(65dp, 100dp) in pixels, so the header grows
    // to 100dp.
    refreshOffset = Math.max(REFRESH_SIZE, DisplayUtil.dpToPxRounded(loadingConfig.height));
    this.spec.toString();
    MSCLogger.debug();
    if (spec.width > 0 && spec.height > 0) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
      params.width = DisplayUtil.dpToPxRounded(spec.width);
      params.height = DisplayUtil.dpToPxRounded(spec.height);
      // Centres the icon in the header. With offset 100dp and height 60dp, each margin is 20dp.
      // With height 40dp the offset stays 65dp, and the margins are round(25 / 2) = 13dp.
      params.topMargin = (int) Math.round((refreshOffset - DisplayUtil.dpToPxRounded(spec.height)) / 2d);
      params.bottomMargin = params.topMargin;
      loadingView.setLayoutParams(params);
      // The padding must track the new offset so the larger header stays hidden until pulled.
      setPadding(0, -refreshOffset, 0, 0);
      loadingView.requestLayout();

      // Loads and starts the configured image right away, even before any pull.
      startLoadingAnimation();
    }
  }

  /**
   * Any running scroll is cancelled first so two scrollers never fight over scrollY. A new one is
   * posted only when the target differs from the current position.
   */
  public final void animateScrollTo(int scrollY) {
    // Cancel the existing scroller
    if (scroller != null) {
      scroller.cancel();
    }

    if (getScrollY() != scrollY) {
      scroller = new OvershootScroller(new ScrollCallback(), getScrollY(), scrollY);

      // Start rendering at next frame
      post(scroller);
    }
  }

  public final boolean hasValidSpec() {
    return spec != null && spec.width > 0 && spec.height > 0;
  }

  public final void startLoadingAnimation() {
    if (animatable != null) {
      animatable.start();
    } else {
      // A null request, like a failed load, falls back to the rotating drawable.
      RequestCreator request = FileBytesReader.createRequest(getContext().getApplicationContext(),
          imageUrl, loadOptions);
      if (request != null) {
        request.into(new ResourceTarget<AnimatedDrawable>() {
          @Override
          public void onResourceReady(AnimatedDrawable resource, Picasso.LoadedFrom from) {
            MSCLogger.debug();
            animatable = resource;
            loadingView.setImageDrawable(animatable);
            loadingView.setScaleType(ImageView.ScaleType.FIT_XY);
            animatable.start();
          }

          @Override
          public void onLoadFailed(Exception e, Drawable errorDrawable) {
            MSCLogger.debug();
            // Clearing animatable makes the next start try the load again.
            animatable = null;
            showFallbackSpinner();
          }
        });
      } else {
        showFallbackSpinner();
      }
    }
  }

  public final void showFallbackSpinner() {
    // 未配置图或加载失败时，显示菊花动画
    loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    loadingView.setImageDrawable(getResources().getDrawable(loadingDrawableRes));
    // Turns 30 degrees every 60 ms, so a full turn takes 12 steps, about 720 ms. The runnable
    // reposts itself until the handler's callbacks are removed.
    handler.postDelayed(new Runnable() {
      private int rotation = 1;

      @Override
      public void run() {
        loadingView.setRotation(rotation * 30);
        rotation++;
        handler.postDelayed(this, 60);
      }
    }, 60);
  }

  public final void resetLoadingIcon() {
    // Removing every handler callback ends the fallback spinner loop.
    handler.removeCallbacksAndMessages(null);
    loadingView.setImageDrawable(getResources().getDrawable(idleDrawableRes));
  }

  /**
   * Returning true leaves the event to the children without any interception.
   */
  public interface TouchFilter {

    boolean isTouchBlocked(MotionEvent ev);
  }

  public interface RefreshListener {
    void onPullDownRefresh();
  }

  /**
   * Holds the layout weakly, so a pending scroller does not keep it alive; each call does nothing
   * once the layout is gone.
   */
  public final class ScrollCallback implements OvershootScroller.ScrollHost {

    public final WeakReference<PageRefreshLayout> layout;

    public ScrollCallback() {
      this.layout = new WeakReference<PageRefreshLayout>(PageRefreshLayout.this);
    }

    @Override
    public void scrollTo2(int scrollY) {
      PageRefreshLayout layout = this.layout.get();
      if (layout != null) {
        layout.scrollTo(0, scrollY);
      }
    }

    @Override
    public void postDelayed(Runnable r, long delayMillis) {
      PageRefreshLayout layout = this.layout.get();
      if (layout != null) {
        layout.postDelayed(r, delayMillis);
      }
    }

    @Override
    public void removeCallbacks(Runnable r) {
      PageRefreshLayout layout = this.layout.get();
      if (layout != null) {
        layout.removeCallbacks(r);
      }
    }
  }
}
