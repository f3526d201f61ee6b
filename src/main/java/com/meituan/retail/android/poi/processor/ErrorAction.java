/*
 * Rx error action bound to one OnlineLocationProcessor that passes each received Throwable to the
 * processor's static onStoreDetailError, unless PatchProxy takes over the call.
 */
package com.meituan.retail.android.poi.processor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.functions.Action1;

public final class ErrorAction implements Action1 {

  public final OnlineLocationProcessor processor;

  @Override
  public final void call(Object obj) {
    OnlineLocationProcessor locationProcessor = this.processor;
    // Any argument that is not a Throwable fails here with ClassCastException.
    Throwable th = (Throwable) obj;
    Object[] objArr = {th};
    // The PatchProxy check uses the processor's static redirect field, since this class has none
    // of its own.
    ChangeQuickRedirect changeQuickRedirect = OnlineLocationProcessor.changeQuickRedirect;
    if (PatchProxy.isSupport(objArr, locationProcessor, changeQuickRedirect, 3624693)) {
      PatchProxy.accessDispatch(objArr, locationProcessor, changeQuickRedirect, 3624693);
    } else {
      OnlineLocationProcessor.onStoreDetailError(locationProcessor, th);
    }
  }

  public ErrorAction(OnlineLocationProcessor locationProcessor) {
    this.processor = locationProcessor;
  }
}
