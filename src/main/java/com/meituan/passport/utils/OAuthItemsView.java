/*
 * Turns a list of OAuthItem into a row of 43dp square ImageViews inside a given LinearLayout.
 * Construct it, optionally set a listener, then call populateItems on the main thread to rebuild
 * the row. populateItems uses createItemView for each item, and each view's click is routed
 * through notifyItemClick to whatever listener is set at click time.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.core.content.ContextCompat;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link List}<{@link OAuthItem}>  -> {@link ViewGroup}
 */
public final class OAuthItemsView {

  /**
   * The constructor's own copy of the list, so later changes to the caller's list do not affect
   * what gets rendered.
   */
  public ArrayList<OAuthItem> items;
  public LinearLayout container;
  public OnItemClickListener listener;
  public Context context;

  /**
   * @param oAuthItems 要展示的登录项
   * @param container  用于容纳各项呈现
   */
  public OAuthItemsView(List<OAuthItem> oAuthItems, LinearLayout container) {
    if (oAuthItems != null) {
      this.items = new ArrayList<>(oAuthItems);
    } else {
      items = new ArrayList<>();
    }
    this.container = container;
    // Needs a non-null container, since the context is taken from it here and is used for all dp
    // conversions and drawables.
    this.context = container.getContext();
  }

  /**
   * 将点击事件分发给监听者
   */
  public static void notifyItemClick(OAuthItemsView itemsView, OAuthItem item) {
    // Reads the listener when the click happens, so a listener set after populateItems still
    // receives clicks, and a null listener drops them.
    OnItemClickListener listener = itemsView.listener;
    if (listener != null) {
      listener.onItemClick(item);
    }
  }

  /**
   * 设置点击监听
   *
   * @param listener 监听者
   * @return this
   */
  public final OAuthItemsView setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * 重置 items
   *
   * @return this
   */
  @MainThread
  public final OAuthItemsView populateItems() {
    // Clears old views first, so calling this again replaces the row instead of appending to it.
    container.removeAllViews();
    if (items == null) {
      return this;
    }
    int size = items.size();
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(context, 43), Utils.dpToPx(context, 43));
    // Horizontal margins depend on the item count. For example, with 2 items each 43dp icon gets
    // 25dp on both sides, a 50dp gap between them. Counts of 0, 1 or more than 5 match no case and
    // keep zero margins.
    switch (size) {
      case 2://左右分开
        params.setMargins(Utils.dpToPx(context, 25), 0, Utils.dpToPx(context, 25), 0);
        break;
      case 3:
        params.setMargins(Utils.dpToPx(context, 12.5F), 0, Utils.dpToPx(context, 12.5F), 0);
        break;
      case 4:
        params.setMargins(Utils.dpToPx(context, 11), 0, Utils.dpToPx(context, 11), 0);
        break;
      case 5:
        params.setMargins(Utils.dpToPx(context, 7.5F), 0, Utils.dpToPx(context, 7.5F), 0);
        break;
    }
    // All item views share one LayoutParams object, so every icon gets the same size and margins.
    for (OAuthItem item : Collections.unmodifiableList(items)) {
      container.addView(createItemView(item), params);
    }
    return this;
  }

  /**
   * 注册点击的回调
   */
  public interface OnItemClickListener {
    /**
     * 任何一个三方登录项点击 均执行此回调
     *
     * @param oAuthItem 被点击项
     */
    void onItemClick(OAuthItem oAuthItem);
  }

  /**
   * bundle view of item
   *
   * @param item 数据资源
   * @return 视图资源
   */
  public final View createItemView(OAuthItem item) {
    ImageView view = new ImageView(context);
    if (null != item) {
      try {
        Drawable drawable;
        // For "password_free" the icon follows the carrier code from the operator hook: "0" uses
        // telephoneRes, "1" uses mobileRes, and any other value, including null, uses unicomRes.
        if (TextUtils.equals(item.type, "password_free")) {//三网认证图标需要根据运营商设置图标
          String carrier = PluginRegistry.getInstance().getOperatorHook().getOperatorType();
          if (TextUtils.equals(carrier, "0")) {
            drawable = ContextCompat.getDrawable(context, item.telephoneRes);
          } else if (TextUtils.equals(carrier, "1")) {
            drawable = ContextCompat.getDrawable(context, item.mobileRes);
          } else {
            drawable = ContextCompat.getDrawable(context, item.unicomRes);
          }
        } else {
          drawable = ContextCompat.getDrawable(context, item.imageRes);
        }
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);//图片缩放
        view.setImageDrawable(drawable);
      } catch (Resources.NotFoundException ignore) {
        // A missing drawable leaves the view without an image, but the click, tag and description
        // below are still set.
        PasswordUtils.onResourceNotFound();
      }
      view.setOnClickListener(v -> notifyItemClick(this, item));
      // The tag stores the item's type string, so callers can identify a view by its login type.
      view.setTag(item.type);
      // 无障碍朗读
      view.setContentDescription(getContentDescription(item.type));
    }
    return view;
  }

  /**
   * Maps a login type to a localized accessibility label, falling back to a generic login label
   * for unknown types. Returns null only when context is null.
   */
  private String getContentDescription(String type) {
    String contentDescription = null;
    if (context != null) {
      switch (type) {
        case "weixin":
          contentDescription = context.getString(R.string.passport_login_type_wechat);
          break;
        case "wangzheng":
          contentDescription = context.getString(R.string.passport_login_type_wangzheng);
          break;
        case "verification_code/password":
          contentDescription = context.getString(R.string.passport_login_type_phone);
          break;
        case "tencent":
          contentDescription = context.getString(R.string.passport_login_type_qq);
          break;
        case "password_free":
          contentDescription = context.getString(R.string.passport_login_type_operator);
          break;
        default:
          contentDescription = context.getString(R.string.passport_login_type_login);
          break;
      }
    }
    return contentDescription;
  }
}
