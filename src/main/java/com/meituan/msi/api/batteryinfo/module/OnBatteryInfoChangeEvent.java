/*
 * Registers a broadcast receiver for the power-save action and, on each broadcast, sends an
 * "onBatteryInfoChange" event through the dispatcher that init stored. The event carries the
 * device's current power-save state. The dispatcher field is shared between init and the inner
 * receiver. destroy unregisters the same receiver instance that init registered, so init is
 * expected to run before destroy.
 */
package com.meituan.msi.api.batteryinfo.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meituan.msi.api.batteryinfo.BatteryInfoChangeEvent;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.module.ApiModule;
import com.meituan.msi.util.PowerSaveUtil;

public class OnBatteryInfoChangeEvent implements ApiModule {

  /**
   * Resolved once, when the class loads, and used as the only action in the receiver's filter.
   */
  public static final String batteryChangedAction = PowerSaveUtil.getPowerSaveAction();
  /**
   * A single receiver instance per module, so destroy unregisters exactly what init registered.
   */
  public final BatteryInfoChangeReceiver batteryReceiver = new BatteryInfoChangeReceiver();
  public EventDispatcher dispatcher;

  private final class BatteryInfoChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // A broadcast that arrives before init has set a dispatcher is dropped.
      if (dispatcher != null) {
        // The flag is read from the system's current state rather than from the intent's extras.
        boolean isLowPowerMode = PowerSaveUtil.isPowerSaveMode(context);
        BatteryInfoChangeEvent data = new BatteryInfoChangeEvent();
        data.isLowPowerModeEnabled = isLowPowerMode;
        dispatcher.dispatchEvent("onBatteryInfoChange", data);
      }
    }
  }

  @Override
  public final void init(Context context, EventDispatcher dispatcher) {
    this.dispatcher = dispatcher;
    // With a null context nothing is registered, but the dispatcher is still stored.
    if (context != null) {
      IntentFilter intentFilter = new IntentFilter(batteryChangedAction);
      context.registerReceiver(batteryReceiver, intentFilter);
    }
  }

  @Override
  public final void setMsiContext(MsiContext context) {}

  @Override
  public final void destroy(Context context) {
    if (context != null) {
      try {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so a
        // repeated destroy, or one after a null-context init, is tolerated.
        context.unregisterReceiver(batteryReceiver);
      } catch (IllegalArgumentException ex) {
        // already removed
      }
    }
  }
}
