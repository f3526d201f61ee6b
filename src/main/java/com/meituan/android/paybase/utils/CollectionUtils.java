/*
 * Null-tolerant emptiness checks, plus helpers that strip nulls from nested lists and copy a list
 * into a String array.
 */
package com.meituan.android.paybase.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class CollectionUtils
{
  public static <T> boolean isEmpty(Collection<T> paramCollection)
  {
    return (paramCollection == null) || (paramCollection.isEmpty());
  }
  
  public static <K, V> boolean isEmpty(Map<K, V> paramMap)
  {
    return (paramMap == null) || (paramMap.isEmpty());
  }
  
  /**
   * Removes nulls in place and recurses into elements that are themselves lists; returns true if
   * anything was removed at any depth.
   */
  public static boolean removeNulls(List list) {
    if (list == null) {
      return true;
    }
    boolean removed = false;
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i) == null) {
        list.remove(i);
        // Stepping back re-checks the element that shifted into slot i, so [a, null, null, b]
        // becomes [a, b].
        i--;
        removed = true;
      } else if (list.get(i) instanceof List) {
        List childList = (List) list.get(i);
        if (!removeNulls(childList) && !removed) {
          removed = false;
        } else {
          removed = true;
        }
      }
    }
    return removed;
  }

  /**
   * The result has runtime type String[] and the list's size; non-String elements leave null
   * slots, so ["x", 5] gives ["x", null].
   */
  public static Object[] toStringArray(List list) {
    if (isEmpty(list)) {
      return (Object[]) Array.newInstance(String.class, 0);
    }
    Object[] array = (Object[]) Array.newInstance(String.class, list.size());
    for (int i = 0; i < array.length; i++) {
      if (list.get(i) != null && String.class.isAssignableFrom(list.get(i).getClass())) {
        array[i] = list.get(i);
      }
    }
    return array;
  }
}
