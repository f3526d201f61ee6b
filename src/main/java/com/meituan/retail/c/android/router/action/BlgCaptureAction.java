/*
 * Route jump action that opens BlgEntranceActivity from the Context the router supplies.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.trade.ui.blg.entrance.BlgEntranceActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BlgCaptureAction extends JumpAction {
  public static ChangeQuickRedirect changeQuickRedirect;

  public BlgCaptureAction() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9f2f273ab6a5803a6d90048ccc826eb6", 4611686018427387904L, new Class[0], Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9f2f273ab6a5803a6d90048ccc826eb6", new Class[0], Void.TYPE);
    }
  }

  /**
   * parameterUri is never read, so every jump starts the same activity with a plain Intent that
   * carries no extras, whatever the incoming URI contains.
   */
  @Override public void jump(Context context, Uri parameterUri) {
    if (PatchProxy.isSupport(new Object[]{context, parameterUri}, this, changeQuickRedirect, false, "a6d048cd2b830c8d634ec05809dce31e", 4611686018427387904L, new Class[]{Context.class, Uri.class}, Void.TYPE)) {
      PatchProxy.accessDispatch(new Object[]{context, parameterUri}, this, changeQuickRedirect, false, "a6d048cd2b830c8d634ec05809dce31e", new Class[]{Context.class, Uri.class}, Void.TYPE);
      return;
    }
    Intent intent = new Intent(context, BlgEntranceActivity.class);
    context.startActivity(intent);
  }
}
