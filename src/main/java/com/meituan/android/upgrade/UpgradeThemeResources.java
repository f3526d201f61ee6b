/*
 * Resource IDs that theme the upgrade UI. Each field is 0 until set, and the annotations let lint
 * check drawable versus color IDs.
 */
package com.meituan.android.upgrade;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public final class UpgradeThemeResources {
  @DrawableRes
  public int iconRes;
  @ColorRes
  public int accentColorRes;
  @DrawableRes
  public int closeIconRes;
  @DrawableRes
  public int titleBarRes;
  @DrawableRes
  public int buttonBackgroundRes;
  @DrawableRes
  public int dialogBackgroundRes;
  @DrawableRes
  public int bannerRes;
  @DrawableRes
  public int progressDrawableRes;
}
