/*
 * Process-wide singleton that decides which launcher alias should be active and queues the switch.
 * applyConfig turns a JSON config into a target icon name through AppIconConfig and compares it
 * with the name stored in the retail_app_icon preferences. When their alias components differ, it
 * replaces any queued AppIconSwitchTask in ActivityTracker with a new one and keeps that task in
 * pendingTask. getAliasComponent maps an icon name to the component class name used by both the
 * comparison and the task.
 */
package com.meituan.retail.android.appicon;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppTask;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.android.newhome.newmain.ActivityLauncher;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class AppIconSwitcher {

    public static ChangeQuickRedirect changeQuickRedirect;
  
  public static final String ICON_DEFAULT = "default";

  /**
   * The one queued switch task, or null; applyConfig sets it, AppIconSwitchTask.run clears it, and
   * run does nothing while it is null.
   */
  public AppTask pendingTask;

    public static AppIconSwitcher getInstance() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 13239768)) {
                  return (AppIconSwitcher) PatchProxy.accessDispatch(objArr,null,changeQuickRedirect2,13239768);
              }
      
    return SingletonHolder.INSTANCE;
  }

    public final String getCurrentComponent() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13215729)) {
                  return (String) PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,13215729);
              }
      
    // A missing or unreadable preference leaves the empty name, which getAliasComponent maps to
    // the base launcher component.
    String icon = "";
    try {
      icon = PreferenceStore.getInstance("retail_app_icon")
          .getString("current_app_icon", "");
    } catch (Exception ignore) {
      LogUtils3.logWarn("AppIconSwitcher", "获取当前appIcon名称失败");
    }
    return getAliasComponent(icon);
  }

    public final void applyConfig(Context context, JSONObject jsonobj) {
        
              Object[] objArr = {context, jsonobj};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7198324)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,7198324);
                   return;
              }
      
    final String targetIcon = new AppIconConfig(jsonobj).getCurrentIconName();
    // When nothing has been stored yet, the stored name falls back to the default icon, so a
    // target of default then queues nothing.
    final String oldIcon = PreferenceStore.getInstance("retail_app_icon")
        .getString("current_app_icon", ICON_DEFAULT);

    // Nothing is queued when the target maps to the same launcher alias as the stored icon.
    if (TextUtils.equals(getAliasComponent(oldIcon), getAliasComponent(targetIcon))) {
      LogUtils3.logInfo("AppIconSwitcher", "App 图标配置无变更：" + oldIcon);
      return;
    }

    // 准备切换：替换待执行的切换任务
    Object[] switchArgs = {context, targetIcon, oldIcon};
    ChangeQuickRedirect switchRedirect = changeQuickRedirect;
    if (PatchProxy.isSupport(switchArgs, this, switchRedirect, 8734532)) {
      PatchProxy.accessDispatch(switchArgs, this, switchRedirect, 8734532);
    } else {
      LogUtils3.logInfo("AppIconSwitcher", "准备 app 图标切换：" + oldIcon + " -> " + targetIcon);
      AppTask appTask = new AppIconSwitchTask(AppIconSwitcher.this, context, targetIcon, oldIcon);
      Object[] removeArgs = new Object[0];
      ChangeQuickRedirect removeRedirect = changeQuickRedirect;
      if (PatchProxy.isSupport(removeArgs, this, removeRedirect, 11158397)) {
        PatchProxy.accessDispatch(removeArgs, this, removeRedirect, 11158397);
      } else if (pendingTask != null) {
        ActivityTracker.getInstance().removeTask(pendingTask);
        pendingTask = null;
      }
      ActivityTracker.getInstance().addTask(appTask);
      pendingTask = appTask;
    }
  }

    public final String getAliasComponent(String alias) {
        
              Object[] objArr = {alias};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3094590)) {
                  return (String) PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,3094590);
              }
      
    final String base = ActivityLauncher.class.getCanonicalName();
    // Empty and default both map to the plain launcher class name, so these two names count as the
    // same icon.
    if (TextUtils.isEmpty(alias) || ICON_DEFAULT.equals(alias)) {
      return base;
    }

    // The unanchored regex drops an icon_ prefix: icon_spring becomes the launcher class name
    // followed by _spring_alias, and spring gives the same result, so both names select one
    // component.
    return base + "_" + alias.replaceAll("icon_(\\w+)", "$1") + "_alias";
  }

  public static final class SingletonHolder {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created when the holder class is first initialized, which happens on the first access from
     * getInstance.
     */
    public static final AppIconSwitcher INSTANCE = new AppIconSwitcher();
  }
}
