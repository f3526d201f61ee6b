/*
 * Builds a list of alternate icons from a JSON object whose keys are icon names and whose values
 * are option objects, then picks the icon to show now. getCurrentIconName sorts the list by the
 * icons' ordering and returns the first one active at the current time, or the default name when
 * none is active.
 */
package com.meituan.retail.android.appicon;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.annotation.Nullable;

import org.json.JSONObject;

public final class AppIconConfig {

  public static ChangeQuickRedirect changeQuickRedirect;
  public ArrayList icons;

  
      public AppIconConfig(@Nullable JSONObject jsonObject) {
        
              Object[] objArr = {jsonObject};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13088886)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,13088886);
                   return;
              }
      
    icons = new ArrayList<>(8);
    if (jsonObject == null) {
      return;
    }

    for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
      String key = iter.next();
      // optJSONObject yields null for a value that is not an object, so that key still becomes an
      // icon, but one that is never active.
      icons.add(new AlternateAppIcon(key, jsonObject.optJSONObject(key)));
    }
  }

  @NonNull
    public final String getCurrentIconName() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7084448)) {
                  return (String) PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,7084448);
              }
      
    // The sort runs on every call and reorders the shared list in place, so the scan sees
    // later-starting windows first and the most recent overlapping window wins.
    Collections.sort(icons);
    if (AppInitManager.getInstance().isLoggedIn()) {
      LogUtils3.logDebug("AppIconSwitcher", "图标配置：" + icons);
    }
    long timeInMillis = System.currentTimeMillis();
    for (AlternateAppIcon icon : (ArrayList<AlternateAppIcon>) icons) {
      if (icon.isActive(timeInMillis)) {
        return icon.getName();
      }
    }
    return AppIconSwitcher.ICON_DEFAULT;
  }
}
