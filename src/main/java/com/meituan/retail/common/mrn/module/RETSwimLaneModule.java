/*
 * React Native module registered as "RETSwimLane" whose getSwimLane resolves a promise for
 * JavaScript. In debug builds it resolves with the result of reflectively calling
 * OneKeyUtil.getRuleUrl; if that class or method is absent or the call fails, it falls back to the
 * bundle name, and outside debug it always resolves with the bundle name unchanged. Each method
 * first asks PatchProxy whether changeQuickRedirect supports that method, and if so delegates to
 * PatchProxy.accessDispatch and returns without running its own body.
 */
package com.meituan.retail.common.mrn.module;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.common.lifecycle.AppLifecycleHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;

public class RETSwimLaneModule extends ReactContextBaseJavaModule {
  /**
   * Shared by every method's PatchProxy.isSupport check; a method's own body runs only when that
   * check returns false.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public RETSwimLaneModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
    if (PatchProxy.isSupport(new Object[] {reactContext}, this, changeQuickRedirect, false, "616f32503053c3f525a788d90f3f63cb", 4611686018427387904L)) {
      PatchProxy.accessDispatch(new Object[] {reactContext}, this, changeQuickRedirect, false, "616f32503053c3f525a788d90f3f63cb");
      return;
    }
  }

  @ReactMethod
  public void getSwimLane(String bundleName, Promise promise) {
    if (PatchProxy.isSupport(new Object[] {bundleName, promise}, this, changeQuickRedirect, false, "77b1abe1161194ba800d2e934331b3f0", 4611686018427387904L)) {
      PatchProxy.accessDispatch(new Object[] {bundleName, promise}, this, changeQuickRedirect, false, "77b1abe1161194ba800d2e934331b3f0");
      return;
    }
    boolean isDebugMode = AppLifecycleHelper.isDebug();
    // The bundle name is passed as both the url and the swimLane argument of getRuleUrl.
    promise.resolve(isDebugMode ? getRuleUrl(bundleName, bundleName) : bundleName);
  }

  public static String getRuleUrl(String url, String swimLane) {
    if (PatchProxy.isSupport(new Object[] {url, swimLane}, null, changeQuickRedirect, true, "7435268dfdcdac1df6a9b066f1f302b8", 4611686018427387904L)) {
      return (String) PatchProxy.accessDispatch(new Object[] {url, swimLane}, null, changeQuickRedirect, true, "7435268dfdcdac1df6a9b066f1f302b8");
    }
    try {
      // Reflection lets the module work when that class is not in the build; a missing class or
      // method, an invocation failure or a non-String result all land in the catch and return url
      // unchanged.
      Class cls = Class.forName("com.meituan.dev.utils.OneKeyUtil");
      Method method = cls.getDeclaredMethod("getRuleUrl", Context.class, String.class, String.class);
      // Invoked statically with a null receiver, passing the application context from
      // AppLifecycleHelper.
      Object ruleUrl = method.invoke(null, AppLifecycleHelper.getContext(), url, swimLane);
      return (String) ruleUrl;
    } catch (Exception e) {
      return url;
    }
  }

  @Nonnull
  @Override
  public String getName() {
    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f7e1f8557236d7f4608575a216a9fce3", 4611686018427387904L)) {
      return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f7e1f8557236d7f4608575a216a9fce3");
    }
    // The name JavaScript uses to look up this module among the native modules.
    return "RETSwimLane";
  }
}
