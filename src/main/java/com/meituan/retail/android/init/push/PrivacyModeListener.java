/*
 * Privacy mode callback that MedusaPushConfig.listenPrivacyMode() registers, bound to that config
 * instance.
 */
package com.meituan.retail.android.init.push;


import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.robust.PatchProxy;

/**
 * Forwards every privacy mode change, in either direction, to config.registerAgain().
 */
public final class PrivacyModeListener implements com.meituan.android.privacy.interfaces.PrivacyModeListener {
  public final MedusaPushConfig config;

  @Override
  public final boolean onPrivacyModeChanged(boolean privacyMode) {
    // Starts as true, so the change counts as handled unless a patch returns otherwise.
    boolean handled = true;
    // The boolean is boxed as a Byte, 1 or 0, in the argument array given to the patch dispatcher.
    Object[] args = new Object[]{Byte.valueOf(privacyMode ? (byte) 1 : (byte) 0)};
    if (PatchProxy.isSupport(args, config, MedusaPushConfig.changeQuickRedirect, 10158223)) {
      handled = (Boolean) PatchProxy.accessDispatch(args, config, MedusaPushConfig.changeQuickRedirect, 10158223);
    } else {
      config.registerAgain();
      LogUtils.logInfo("MCMedusaConfig isPrivacyMode: ", "" + privacyMode);
    }
    return handled;
  }

  public PrivacyModeListener(MedusaPushConfig actionCallback) {
    this.config = actionCallback;
  }
}
