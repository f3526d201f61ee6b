/*
 * Holds one alternate launcher icon: a name plus a start and end time in milliseconds read from a
 * JSON options object, with -1 meaning unset. isActive tests whether a given time falls inside
 * that window. compareTo puts icons with a later start first and icons lacking either bound last,
 * so a sorted list can be scanned for the first active entry.
 */
package com.meituan.retail.android.appicon;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.annotation.Nullable;

import org.json.JSONObject;

public final class AlternateAppIcon implements Comparable {

  public static ChangeQuickRedirect changeQuickRedirect;
  
  public long mStartTime;
  public long mEndTime;
  public String mName;

  
      public AlternateAppIcon(String name, @Nullable JSONObject opts) {
        
              Object[] objArr = {name, opts};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15783222)) {
                   PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,15783222);
                   return;
              }
      
    // Both bounds start at -1, so a null options object leaves the icon unset and it is never
    // active.
    mStartTime = -1L;
    mEndTime = -1L;
    mName = name;
    if (opts == null) {
      LogUtils3.logWarn("AppIconSwitcher", name + " 图标配置格式不合法，忽略");
      return;
    }

    // optLong returns -1 when a key is missing or cannot be read as a number, so an icon with only
    // one bound also counts as unset.
    mStartTime = opts.optLong("starttime", -1L);
    mEndTime = opts.optLong("endtime", -1L);
  }

    public final boolean isActive(long timeInMillis) {
        
              Object[] objArr = {new Long(timeInMillis)};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1636931)) {
                  return (Boolean) PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,1636931);
              }
      
    // Both ends are inclusive: with start 1000 and end 2000, times 1000 and 2000 are active and
    // 2001 is not.
    return !isTimeUnset() && mStartTime <= timeInMillis && timeInMillis <= mEndTime;
  }

  @Override
    public final int compareTo(Object other) {
        AlternateAppIcon otherIcon = (AlternateAppIcon) other;
        
              Object[] objArr = {otherIcon};
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14959021)) {
                 return  (int) PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,14959021);
              }
      
    boolean timeUnset = isTimeUnset();
    boolean otherTimeUnset = otherIcon.isTimeUnset();
    if (timeUnset || otherTimeUnset) {
      // At least one side is unset here; equal flags give 0, otherwise the unset icon sorts after
      // the set one.
      if (!(timeUnset ^ otherTimeUnset)) {
        return 0;
      } else {
        return timeUnset ? 1 : -1;
      }
    }
    // The arguments are reversed to sort by descending start: this start 100 and other start 200
    // give Long.compare(200, 100) = 1, so this icon sorts after the later one.
    return Long.compare(otherIcon.mStartTime, mStartTime);
  }

  public final String getName() {
    return mName;
  }

  public final boolean isTimeUnset() {
    return mStartTime == -1L || mEndTime == -1L;
  }

  @Override
    public final String toString() {
        
              Object[] objArr = new Object[0];
              ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
              if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2692816)) {
                  return (String) PatchProxy.accessDispatch(objArr,this,changeQuickRedirect2,2692816);
              }
      
    final StringBuilder sb = new StringBuilder("AlternateAppIcon{");
    sb.append("mName='").append(mName).append('\'');
    sb.append(", mStartTime=").append(mStartTime);
    sb.append(", mEndTime=").append(mEndTime);
    sb.append('}');
    return sb.toString();
  }
}
