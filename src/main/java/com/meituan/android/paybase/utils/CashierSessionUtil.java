/*
 * Keeps a static, insertion-ordered registry that maps each registered operation id to a session
 * id, and reports each registration and removal. A caller registers an id with an empty session.
 * updateLast then fills in the session of the most recently inserted entry, and current reads it
 * back. unregister reports the stored session and drops the entry.
 */
package com.meituan.android.paybase.utils;

import android.text.TextUtils;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CashierSessionUtil
{
  /**
   * The newest key counts as the last entry. Re-putting an existing key keeps its old position but
   * resets its value to "".
   */
  public static LinkedHashMap<String, String> sessions = new LinkedHashMap();
  
  public static String current()
  {
    Map.Entry localEntry = lastEntry();
    if (localEntry == null) {
      return "";
    }
    return (String)localEntry.getValue();
  }
  
  /**
   * Walks the whole entry set to reach the final element, and returns null when the map is empty.
   */
  public static Map.Entry<String, String> lastEntry()
  {
    Iterator localIterator = sessions.entrySet().iterator();
    Object localObject = null;
    while (localIterator.hasNext()) {
      localObject = (Map.Entry)localIterator.next();
    }
    return (Map.Entry<String, String>)localObject;
  }
  
  public static void register(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    track("register", paramString, "");
    sessions.put(paramString, "");
  }
  
  public static void track(String paramString1, String paramString2, String paramString3)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put("scene", paramString1);
    localHashMap.put("activityOperationId", paramString2);
    localHashMap.put("cashierSessionId", paramString3);
    CatReporter.report("CashierSessionIdUtil", localHashMap, null);
  }
  
  public static void updateLast(String paramString)
  {
    Map.Entry localEntry = lastEntry();
    if (localEntry == null) {
      return;
    }
    // LinkedHashMap entries write through, so this changes the value stored in sessions.
    localEntry.setValue(paramString);
  }
  
  public static void unregister(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      if (CollectionUtils.isEmpty(sessions)) {
        return;
      }
      track("unregister", paramString, sessions.get(paramString));
      sessions.remove(paramString);
    }
  }
}
