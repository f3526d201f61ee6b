/*
 * Keeps a concurrent set of map elements so they can be dropped together. removeAll(true) also
 * calls remove() on each element before clearing. clear() and remove() only drop registry entries
 * and leave elements on the map.
 */
package com.sankuai.meituan.mapsdk.maps.business;

import androidx.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 地图元素注册类
 */

public class MapElementRegistry {

  public final CopyOnWriteArraySet elements = new CopyOnWriteArraySet();

  /**
   * 删除所有注册元素
   *
   * @param removeOnMap true 从地图上移除该元素
   */
  public void removeAll(boolean removeOnMap) {
    if (removeOnMap) {
      // Iterating a separate snapshot means changes to the set while elements are being removed do
      // not alter which elements are visited.
      Set<IMapElement> elementsCopy = new HashSet<>(elements);
      for (IMapElement element : elementsCopy) {
        element.remove();
      }
      elementsCopy.clear();
    }
    elements.clear();
  }

  /**
   * 添加地图元素注册
   */
  public void add(@NonNull IMapElement element) {
    elements.add(element);
  }


  /**
   * 清空地图元素注册
   */
  public void clear() {
    removeAll(false);
  }

  /**
   * 获取地图元素注册
   */
  public Set<IMapElement> getElements() {
    // Returns the live set, not a copy, so callers see later additions and removals.
    return elements;
  }

  /**
   * 删除地图元素注册
   */
  public void remove(@NonNull IMapElement element) {
    elements.remove(element);
  }


}
