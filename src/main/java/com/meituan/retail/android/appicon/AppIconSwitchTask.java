/*
 * A queued task that performs one icon switch: it enables the launcher alias component for the new
 * icon, disables the one for the old icon and stores the new name. AppIconSwitcher.applyConfig
 * creates and queues it, and it acts only while the switcher still has a pending task, clearing
 * that field when done.
 */
package com.meituan.retail.android.appicon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.retail.core.android.app.AppTask;
import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class AppIconSwitchTask implements AppTask {

  public final AppIconSwitcher switcher;
  public final Context context;
  public final String newIcon;
  public final String oldIcon;

  public AppIconSwitchTask(AppIconSwitcher appIconSwitcher, Context context, String newIcon, String oldIcon) {
    this.switcher = appIconSwitcher;
    this.context = context;
    this.newIcon = newIcon;
    this.oldIcon = oldIcon;
  }

  @Override
    public final void run() {
    // Once any run clears pendingTask, later runs do nothing until the switcher queues another
    // task.
    if (switcher.pendingTask != null) {
      // 启用新图标的 alias，禁用旧图标的 alias，并记录当前图标
      Object[] objArr = {context, newIcon, oldIcon};
      ChangeQuickRedirect changeQuickRedirect2 = AppIconSwitcher.changeQuickRedirect;
      // When PatchProxy reports support for this id, the switch is handed to it and the inline
      // body below is skipped.
      if (PatchProxy.isSupport(objArr, switcher, changeQuickRedirect2, 4241220)) {
        PatchProxy.accessDispatch(objArr, switcher, changeQuickRedirect2, 4241220);
      } else {
        try {
          // The new alias is enabled before the old one is disabled, and the preference is written
          // only after both calls succeed; if either call throws, a warning is logged and the
          // stored name stays at the old icon.
          final PackageManager pm = context.getPackageManager();
          pm.setComponentEnabledSetting(new ComponentName(context, switcher.getAliasComponent(newIcon)),
              PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
          pm.setComponentEnabledSetting(new ComponentName(context, switcher.getAliasComponent(oldIcon)),
              PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          PreferenceStore
              .getInstance("retail_app_icon")
              .putString("current_app_icon", newIcon);
          LogUtils3.logInfo("AppIconSwitcher", "完成 app 图标切换：" + oldIcon + " -> " + newIcon);
        } catch (Exception e) {
          LogUtils3.logWarn("AppIconSwitcher", "图标切换异常 " + oldIcon + " -> " + newIcon + ": " + e);
        }
      }
      switcher.pendingTask = null;
    }
  }

  @Override
  public final void cancel() {
    // do nothing
  }
}
