/*
 * Builds the mini-program title bar from the msc_open_platform_toolbar layout. The bar holds a
 * back icon, a title, an optional loading spinner and a right-hand menu. The menu is either a
 * capsule (share plus close) or a legacy share button, chosen once by capsuleEnabled. The
 * constructor wires the back icon and title, then refreshCloseButton may inflate the menu. Later
 * show/hide menu calls and page changes toggle the share and close views, and updateCapsuleStyle
 * restyles the capsule from whichever of them are visible. iconColor is shared styling state, and
 * menu changes set menuRect to null so getMenuRect recomputes its cached bounds.
 */
package com.meituan.msc.modules.page.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

import com.facebook.react.views.scroll.k;
import com.meituan.msc.common.utils.BuildUtils;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.retail.v.android.R;

/**
 * 小程序 Toolbar params 需要inflate msc_open_platform_toolbar
 */
public final class CapsuleNavigationBar extends CustomNavigationBar implements View.OnClickListener {
  /**
   * Read once per instance, and every later capsule-versus-legacy branch depends on it, so
   * switching modes needs a new bar.
   */
  public final boolean capsuleEnabled = MSCHornRollbackConfig.isCapsuleButtonEnabled();
  public ImageView backIcon;
  public LinearLayout titleContainer;
  public TextView titleView;
  /**
   * This is the same object titleContainer holds, so rules added in hideBackIcon apply once it is
   * passed back through setLayoutParams.
   */
  public RelativeLayout.LayoutParams titleLayoutParams;

  public TextView shareButton;
  public View capsuleView;

  public View capsuleDivider;
  public FrameLayout closeContainer;
  public ImageView closeIcon;

  public MSCEngine pageRuntime;
  public ProgressBar loadingBar;
  /**
   * Set by the show/hide more-menu calls; the legacy branch of getMenuRect subtracts the share
   * button's right margin only while this is true.
   */
  public boolean moreMenuVisible;
  public boolean firstPage;
  public String pagePath;
  /**
   * Stays null until setNavigationBarIconColor runs or a menu or close view first appears; styling
   * code treats null as not white.
   */
  public Integer iconColor;
  /**
   * Looked up only in capsule mode and null in legacy mode, so updateCapsuleStyle and the capsule
   * branch of getMenuRect do nothing there.
   */
  public View capsuleGroup;

  public CapsuleNavigationBar(Context context, boolean firstPage, MSCEngine pageRuntime, boolean disableBackButton, String pagePath) {
    super(context);
    // Inflating with this as root attaches the layout's children, which lets the findViewById
    // calls below resolve.
    LayoutInflater.from(context).inflate(R.layout.msc_open_platform_toolbar, this);
    backIcon = (ImageView) findViewById(R.id.img_back);
    backIcon.setContentDescription(getContext().getString(R.string.msc_back));
    titleContainer = (LinearLayout) findViewById(R.id.msc_title_container);
    titleView = (TextView) findViewById(R.id.title);
    titleLayoutParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
    // These are assigned before the branches below because hideBackIcon reads firstPage and
    // refreshCloseButton reads pageRuntime.
    this.pageRuntime = pageRuntime;
    this.firstPage = firstPage;
    this.pagePath = pagePath;

    // With back disabled, or on a first page when the environment asks for it, the icon is hidden
    // and gets no listener; otherwise clicks reach onClick.
    if (disableBackButton) {
      hideBackIcon();
      titleContainer.setLayoutParams(titleLayoutParams);
    } else if (firstPage && MSCEnvHelper.needHideFirstPageNavigationBarBackImage()) {
      hideBackIcon();
    } else {
      backIcon.setOnClickListener(this);
      titleContainer.setLayoutParams(titleLayoutParams);
    }

    // The title uses normal weight when k.H() returns true and bold otherwise.
    if (k.H()) {
      titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    } else {
      titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    // ensureNeedClickTitleBar is skipped when the back button is disabled.
    if (!disableBackButton) {
      ensureNeedClickTitleBar();
    }
    // On construction this may already inflate the capsule and show the close entry for the
    // starting path.
    refreshCloseButton(pagePath);
  }

  /**
   * Besides hiding the icon, a first page gets a 15dp left padding on the title, and the title
   * container's params are pinned to the parent's left.
   */
  public final void hideBackIcon() {
    backIcon.setVisibility(View.GONE);
    if (firstPage) {
      titleView.setPadding(DisplayUtil.dpToPxRounded(15), 0, 0, 0);
    }
    titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
  }

  @Override
  @SuppressLint("ParseColorDetector")
  public void setNavigationBarIconColor(@ColorInt int color) {
    // 一般来说这个color必定有值的
    iconColor = color;
    // Tinting happens only while the icon is visible, so a hidden back icon keeps whatever
    // drawable it had.
    if (backIcon != null && backIcon.getVisibility() == VISIBLE) {
      // 对返回图标着色
      Drawable drawable = backIcon.getDrawable();
      ColorStateList tintList = ColorStateList.valueOf(color);
      Drawable tintedDrawable;
      if (drawable == null) {
        MSCLogger.error("drawable can't be nil!");
        tintedDrawable = null;
      } else {
        // Wrapping and then mutating gives this view its own drawable state, so the tint does not
        // spread to other users of the same resource.
        tintedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(tintedDrawable, tintList);
      }
      backIcon.setImageDrawable(tintedDrawable);
      BuildUtils.refreshDrawable(backIcon);
    }
    // Capsule mode recolors the close icon and restyles the whole capsule; legacy mode restyles
    // only the share button.
    if (capsuleEnabled) {
      updateCloseIcon(color);
      updateCapsuleStyle();
    } else {
      setShareButtonStyleLegacy(color);
    }
  }

  @Override
  public void setNavigationBarTextColor(@ColorInt int color) {
    if (titleView != null) {
      titleView.setTextColor(color);
    }
  }

  @Override
  public void setNavigationBarTitle(CharSequence title) {
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  @Override
  public final void showNavigationBarLoading() {
    // The spinner is created and added to titleContainer once; later calls only change its
    // visibility.
    if (loadingBar == null) {
      loadingBar = new ProgressBar(getContext());
      loadingBar.setIndeterminateDrawable(getContext().getDrawable(R.drawable.msc_anim_navigation_loading));

      int size = getContext().getResources().getDimensionPixelSize(R.dimen.msc_navigation_bar_loading_size);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
      params.gravity = Gravity.CENTER_VERTICAL;
      // 手动将标题偏移到不影响原有标题大小
      params.setMarginStart(-size);
      titleContainer.addView(loadingBar, params);
    }
    if (loadingBar != null) {
      loadingBar.setVisibility(VISIBLE);
    }
  }

  @Override
  public final void hideNavigationBarLoading() {
    if (loadingBar != null) {
      loadingBar.setVisibility(GONE);
    }
  }

  @Override
  public final boolean isMenuButtonShown() {
    // In capsule mode the group stays visible while either share or close shows, so a close-only
    // capsule also counts as shown.
    if (capsuleEnabled) {
      return capsuleGroup != null && capsuleGroup.getVisibility() == VISIBLE;
    }
    return shareButton != null && shareButton.getVisibility() == VISIBLE;
  }

  @Override
  public final void showNavigationBarMoreMenu(boolean showMenuItem) {
    // A false argument changes nothing.
    if (showMenuItem) {
      moreMenuVisible = true;
      inflateMenuView();

      // Restyling runs only on a hidden-to-visible change, so repeated calls while the button is
      // visible do nothing more.
      if (shareButton != null && shareButton.getVisibility() != VISIBLE) {
        shareButton.setVisibility(VISIBLE);
        if (iconColor == null) {
          // The color is filled lazily from the page config's navigation bar text color, passed
          // through a_2.K.
          iconColor = com.alipay.sdk.m.h0.a_2.K(pageRuntime.getConfig().getNavigationBarTextColor(pagePath));
        }
        if (capsuleEnabled) {
          updateCapsuleStyle();
        } else {
          // menu icon 颜色和背景颜色反着
          setShareButtonStyleLegacy(iconColor);
          // The legacy path has no updateCapsuleStyle call, so it clears the cached menu bounds
          // itself.
          menuRect = null;
        }
      }
    }
  }

  @Override
  public final void hideNavigationBarMoreMenu(boolean hideMenuItem) {
    if (hideMenuItem) {
      moreMenuVisible = false;
      if (shareButton != null) {
        shareButton.setVisibility(GONE);
        if (capsuleEnabled) {
          updateCapsuleStyle();
        } else {
          // Cleared so getMenuRect no longer reports the hidden button.
          menuRect = null;
        }
      }
    }
  }

  @Override
  public final void disableNavigationBack() {
    // Only the visibility changes; any click listener set in the constructor stays attached.
    backIcon.setVisibility(GONE);
  }

  public final void inflateMenuView() {
    // The non-null capsuleView check makes this run once, so both showNavigationBarMoreMenu and
    // refreshCloseButton can call it freely.
    if (capsuleView != null) {
      return;
    }
    if (capsuleEnabled) {
      // The view is inflated without attaching, so the block below can add it with its own
      // RelativeLayout params.
      capsuleView = LayoutInflater.from(getContext()).inflate(R.layout.msc_menu_capsule, this, false);
      this.menuView = capsuleView;
    } else {
      capsuleView = attachMenuView();
    }
    if (capsuleEnabled) {
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.rightMargin = DisplayUtil.dpToPxRounded(15);
      // -1 is RelativeLayout.TRUE; the capsule is centered vertically and pinned right with a 15dp
      // margin that getMenuRect later reads back.
      layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
      addView(capsuleView, layoutParams);

      // Each lookup is null-checked before a listener is set on it.
      capsuleGroup = capsuleView.findViewById(R.id.msc_capsule_group);
      shareButton = (TextView) capsuleView.findViewById(R.id.mmp_share);
      capsuleDivider = capsuleView.findViewById(R.id.msc_capsule_divider);
      closeContainer = (FrameLayout) capsuleView.findViewById(R.id.msc_capsule_close_container);
      closeIcon = (ImageView) capsuleView.findViewById(R.id.msc_capsule_close_icon);
      if (shareButton != null) {
        shareButton.setOnClickListener(this);
      }
      if (closeContainer != null) {
        closeContainer.setOnClickListener(this);
      }
    } else {
      // In legacy mode only the share button is looked up, so capsuleGroup, closeContainer,
      // closeIcon and capsuleDivider stay null.
      shareButton = (TextView) capsuleView.findViewById(R.id.mmp_share);
      if (shareButton != null) {
        shareButton.setOnClickListener(this);
      }
    }
  }

  @Override
  public final void onClick(View v) {
    // Dispatches on the view id; clicks from any other view are ignored.
    int i = v.getId();
    if (i == R.id.img_back) {
      onUserClickBackIcon();

    } else if (i == R.id.mmp_share) {
      onUserClickShareIcon();

    } else if (i == R.id.msc_capsule_close_container) {
      onUserClickCloseIcon();

    }
  }

  /**
   * This applies only while the share button is visible and the color is known. The Integer is
   * unboxed for the comparison, so it compares values. White selects the share_dark background and
   * any other color share_white.
   */
  private void setShareButtonStyleLegacy(Integer titleTextColor) {
    if (shareButton != null && shareButton.getVisibility() == VISIBLE && titleTextColor != null) {
      if (titleTextColor != Color.WHITE) {
        shareButton.setBackground(getResources().getDrawable(R.drawable.mmp_toolbar_share_white));
      } else {
        shareButton.setBackground(getResources().getDrawable(R.drawable.mmp_toolbar_share_dark));
      }
      // 设置字体颜色
      shareButton.setTextColor(titleTextColor);
    }
  }

  public final void updateCloseIcon(Integer titleTextColor) {
    // A white title color selects the white close icon, and any other color the dark one.
    if (closeIcon != null && titleTextColor != null) {
      closeIcon.setImageResource(titleTextColor == Color.WHITE ?
              R.drawable.msc_close_icon_white : R.drawable.msc_close_icon_dark);
    }
  }

  /**
   * This does nothing unless capsule mode is on and isRollbackNavigateToAppPrefetch returns true.
   * needShowCloseButton is checked for the given path, while a lazily filled icon color uses
   * this.pagePath from construction.
   */
  public final void refreshCloseButton(String pagePath) {
    if (!capsuleEnabled) {
      return;
    }

    if (!pageRuntime.getConfig().isRollbackNavigateToAppPrefetch()) {
      return;
    }
    if (pageRuntime.getConfig().needShowCloseButton(pagePath)) {
      // 展示关闭入口
      inflateMenuView();
      // Both branches act only when the visibility actually changes, so repeat calls for the same
      // state do not restyle.
      if (closeContainer != null && closeContainer.getVisibility() != VISIBLE) {
        closeContainer.setVisibility(VISIBLE);
        if (iconColor == null) {
          iconColor = com.alipay.sdk.m.h0.a_2.K(pageRuntime.getConfig().getNavigationBarTextColor(this.pagePath));
        }
        updateCloseIcon(iconColor);
        updateCapsuleStyle();
      }
    } else {
      // 不展示关闭入口
      if (closeContainer != null && closeContainer.getVisibility() != GONE) {
        closeContainer.setVisibility(GONE);
        updateCapsuleStyle();
      }
    }
  }

  /**
   * Returns early until the capsule is inflated, leaving menuRect untouched in that case.
   */
  public final void updateCapsuleStyle() {
    if (capsuleGroup == null) {
      return;
    }
    boolean shareBtnShow = shareButton != null && shareButton.getVisibility() == VISIBLE;
    boolean closeBtnShow = closeContainer != null && closeContainer.getVisibility() == VISIBLE;
    // With neither button visible, the whole group is hidden and the cached bounds are dropped.
    if (!shareBtnShow && !closeBtnShow) {
      capsuleGroup.setVisibility(GONE);
      menuRect = null;
      return;
    }
    capsuleGroup.setVisibility(VISIBLE);
    // 默认黑色，黑色的图标
    boolean whiteTitle = iconColor != null && iconColor == Color.WHITE;
    // With both buttons, the group carries the background, each button is 40dp wide with no
    // background of its own, and a translucent white or black divider separates them.
    if (shareBtnShow && closeBtnShow) {
      // 同时展示两个按钮，有背景和分割线
      capsuleGroup.setBackground(getResources().getDrawable(whiteTitle ? R.drawable.msc_capsule_bg_white : R.drawable.msc_capsule_bg_dark));
      shareButton.setBackground(null);
      shareButton.setTextColor(iconColor != null ? iconColor : Color.WHITE);
      setViewWidth(shareButton, DisplayUtil.dpToPxRounded(40));
      closeContainer.setBackground(null);
      setViewWidth(closeContainer, DisplayUtil.dpToPxRounded(40));
      if (capsuleDivider != null) {
        capsuleDivider.setVisibility(VISIBLE);
        // 分割线默认黑色
        capsuleDivider.setBackgroundColor(whiteTitle ? 0x4dffffff : 0x4d000000);
      }

    } else if (shareBtnShow) {
      // 仅有分享显示，有图标，无背景
      capsuleGroup.setBackground(null);
      shareButton.setBackground(getResources().getDrawable(whiteTitle ? R.drawable.mmp_toolbar_share_white : R.drawable.mmp_toolbar_share_dark));
      shareButton.setTextColor(iconColor != null ? iconColor : Color.WHITE);
      setViewWidth(shareButton, DisplayUtil.dpToPxRounded(48));
      if (capsuleDivider != null) {
        capsuleDivider.setVisibility(GONE);
      }

    } else {
      // 仅有关闭显示，有背景，无分割线
      capsuleGroup.setBackground(null);
      closeContainer.setBackground(getResources().getDrawable(whiteTitle ? R.drawable.msc_capsule_bg_white : R.drawable.msc_capsule_bg_dark));
      setViewWidth(closeContainer, DisplayUtil.dpToPxRounded(48));
      if (capsuleDivider != null) {
        capsuleDivider.setVisibility(GONE);
      }
    }
    // Cleared after every restyle because widths may have changed.
    menuRect = null;
  }

  /**
   * Writes only on a real change, so setLayoutParams and the layout pass it requests are skipped
   * when the width already matches; a view without params is left alone.
   */
  public static void setViewWidth(View view, int width) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams != null && layoutParams.width != width) {
      layoutParams.width = width;
      view.setLayoutParams(layoutParams);
    }
  }

  @Override
  public Rect getMenuRect() {
    // The result is cached until a menu change sets it to null; when nothing qualifies, an empty
    // Rect (0,0,0,0) is cached.
    if (menuRect == null) {
      menuRect = new Rect();
      if (capsuleEnabled) {
        if (capsuleGroup != null && capsuleGroup.getVisibility() == VISIBLE) {
          // measure(0, 0) passes UNSPECIFIED specs, giving the natural size even before layout has
          // run.
          capsuleGroup.measure(0, 0);
          int width = capsuleGroup.getMeasuredWidth();
          int height = capsuleGroup.getMeasuredHeight();
          int menuMarginEnd = ((RelativeLayout.LayoutParams) menuView.getLayoutParams()).rightMargin;
          int groupMarginEnd = ((LinearLayout.LayoutParams) capsuleGroup.getLayoutParams()).rightMargin;
          // Example with a 1080px screen, a 45px menu margin (15dp at density 3) and a group
          // margin of 0: right = 1035, and a 240px width gives left = 795.
          menuRect.right = DisplayUtil.getScreenWidth() - menuMarginEnd - groupMarginEnd;
          menuRect.left = menuRect.right - width;
          // Example fallback at density 3 with a 72px status bar: top = 72 + 45 / 2 = 94 and
          // bottom = 94 + 90 = 184.
          if (height == 0) {
            // 未测量出高度时使用默认高度
            int statusBarHeight = DisplayUtil.getStatusBarHeight();
            int tmpHeight = DisplayUtil.dpToPxRounded(30);
            int marginTop = DisplayUtil.dpToPxRounded(15);
            menuRect.top = statusBarHeight + marginTop / 2;
            menuRect.bottom = menuRect.top + tmpHeight;
          } else {
            // This centers the menu in the fixed bar height below the status bar; a fixed height
            // of 132 with a height of 96 gives a margin of 18.
            int marginTop = (CustomNavigationBar.getFixedHeight() - height) / 2;
            menuRect.top = DisplayUtil.getStatusBarHeight() + marginTop;
            menuRect.bottom = menuRect.top + height;
          }
        }

      } else {
        // The legacy path measures menuView as a whole rather than the capsule group.
        if (menuView != null) {
          menuView.measure(0, 0);
          int shareButtonMarginEnd = 0;
          if (shareButton != null) {
            shareButtonMarginEnd = ((LinearLayout.LayoutParams) shareButton.getLayoutParams()).rightMargin;
          }
          // The share margin is taken from both the width and the right edge only while the more
          // menu is visible.
          int width = menuView.getMeasuredWidth() - (moreMenuVisible ? shareButtonMarginEnd : 0);
          int height = menuView.getMeasuredHeight();
          int menuMarginEnd = ((RelativeLayout.LayoutParams) menuView.getLayoutParams()).rightMargin;

          menuRect.right = DisplayUtil.getScreenWidth() - menuMarginEnd - (moreMenuVisible ? shareButtonMarginEnd : 0);
          menuRect.left = menuRect.right - width;

          if (height == 0) {
            // 未测量出高度时使用默认高度
            int statusBarHeight = DisplayUtil.getStatusBarHeight();
            int tmpHeight = DisplayUtil.dpToPxRounded(30);
            int marginTop = DisplayUtil.dpToPxRounded(15);

            menuRect.top = statusBarHeight + marginTop / 2;
            menuRect.bottom = menuRect.top + tmpHeight;
          } else {
            int marginTop = (CustomNavigationBar.getFixedHeight() - height) / 2;
            menuRect.top = DisplayUtil.getStatusBarHeight() + marginTop;
            menuRect.bottom = menuRect.top + height;
          }
        }
      }
    }
    return menuRect;
  }

  public final boolean getCapsuleEnabled() {
    return capsuleEnabled;
  }

  /**
   * Re-evaluates the close entry for the new path; the stored pagePath used for lazy color lookup
   * is not updated.
   */
  public final void onPageChanged(String pagePath) {
    refreshCloseButton(pagePath);
  }
}
