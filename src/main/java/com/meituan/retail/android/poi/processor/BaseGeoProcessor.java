/*
 * Abstract base for PoiLoader implementations that keeps the NetworkCallback which subclasses use
 * to create network services.
 */
package com.meituan.retail.android.poi.processor;

import com.meituan.retail.core.android.network.NetworkCallback;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class BaseGeoProcessor<T> implements PoiLoader<T> {
  public static ChangeQuickRedirect changeQuickRedirect;

  public NetworkCallback client;

  public BaseGeoProcessor(NetworkCallback client) {
    Object[] objArr = {client};
    ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
    // When PatchProxy reports support for this constructor, accessDispatch runs instead, and
    // client stays null.
    if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13063673)) {
      PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13063673);
    } else {
      this.client = client;
    }
  }
}
