/*
 * Insertion-ordered map whose keys are held through weak references, so an entry goes stale once
 * its key is garbage-collected. Keys are matched by identity (==), not by equals, and each lookup
 * first purges stale entries. Because put removes any existing entry before inserting, re-putting
 * a key moves it to the end, which is where lastKey reads.
 */
package com.meituan.android.paybase.utils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WeakKeyMap<K, V>
{
  public final LinkedHashMap<WeakReference<K>, V> map = new LinkedHashMap();
  
  public final void purgeStaleEntries()
  {
    Iterator<Map.Entry<WeakReference<K>, V>> localIterator = this.map.entrySet().iterator();
    while (localIterator.hasNext()) {
      // A cleared reference returns null from get, which marks its entry as stale.
      if (localIterator.next().getKey().get() == null) {
        localIterator.remove();
      }
    }
  }
  
  public final V get(K paramK)
  {
    purgeStaleEntries();
    WeakReference<K> localWeakReference = null;
    Iterator<WeakReference<K>> localIterator = this.map.keySet().iterator();
    while (localIterator.hasNext())
    {
      WeakReference<K> candidate = localIterator.next();
      if (candidate.get() == paramK)
      {
        localWeakReference = candidate;
        break;
      }
    }
    if (localWeakReference != null) {
      return this.map.get(localWeakReference);
    }
    return null;
  }
  
  public final K lastKey()
  {
    purgeStaleEntries();
    Object localObject = null;
    Iterator localIterator = this.map.keySet().iterator();
    while (localIterator.hasNext()) {
      localObject = (WeakReference)localIterator.next();
    }
    if (localObject == null) {
      return null;
    }
    return (K)((WeakReference)localObject).get();
  }
  
  public final V put(K paramK, V paramV)
  {
    if (paramK == null) {
      return null;
    }
    // A fresh WeakReference never equals an existing one, so without this removal the same key
    // would gain a second entry.
    remove(paramK);
    return (V)this.map.put(new WeakReference(paramK), paramV);
  }
  
  public final void remove(K paramK)
  {
    if (paramK == null) {
      return;
    }
    purgeStaleEntries();
    Object localObject = null;
    Iterator localIterator = this.map.keySet().iterator();
    while (localIterator.hasNext())
    {
      WeakReference localWeakReference = (WeakReference)localIterator.next();
      if (localWeakReference.get() == paramK)
      {
        localObject = localWeakReference;
        if (localObject != null) {
          // Removing through the map during iteration works here only because the method returns
          // immediately, before the iterator is used again.
          this.map.remove(localObject);
        }
        return;
      }
    }
  }
}
