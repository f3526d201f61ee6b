/*
 * React Native module registered as ExceptionsManager that forwards JavaScript exception calls to
 * MRNExceptionsManagerModule. Its report methods take three arguments and pass null as the
 * parent's fourth. Because canOverrideExistingModule returns true, it can replace another module
 * registered under the same name.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.paladin.Paladin;

@ReactModule(name = "ExceptionsManager")
public class MRNExceptionsManagerModuleDeprecated extends MRNExceptionsManagerModule {

  private static final String NAME = "ExceptionsManager";

  static {
    Paladin.register("62feb32aa65eb6206fc41c666e640583");
  }

  public MRNExceptionsManagerModuleDeprecated(
    ReactApplicationContext reactContext,
    MRNInstance reactHost,
    DevSupportManager mDevSupportManager) {
    super(reactContext, reactHost, mDevSupportManager);
  }

  /**
   * Takes the three-argument call from JavaScript and fills the parent's extra parameter with
   * null; reportSoftException below works the same way.
   */
  @ReactMethod
  public void reportFatalException(String message, ReadableArray details, int exceptionId) {
    super.reportFatalException(message, details, exceptionId, null);
  }

  @ReactMethod
  public void reportSoftException(String message, ReadableArray details, int exceptionId) {
    super.reportSoftException(message, details, exceptionId, null);
  }

  @ReactMethod
  @Override
  public void updateExceptionMessage(String message, ReadableArray details, int exceptionId) {
    super.updateExceptionMessage(message, details, exceptionId);
  }

  @ReactMethod
  @Override
  public void dismissRedbox() {
    super.dismissRedbox();
  }

  @Override
  public void onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy();
  }

  @Override
  public boolean canOverrideExistingModule() {
    return true;
  }

  @Override
  public String getName() {
    return NAME;
  }

}
