/*
 * Plays the vibration pattern once: wait 10 ms, buzz 200, pause 100, buzz 200; the repeat index -1
 * disables repeating.
 */
package com.meituan.msc.modules.api.msi;

import android.os.Vibrator;

import com.meituan.msc.extern.MSCEnvHelper;

public final class VibrateRunnable implements Runnable {
  @Override
  public final void run() {
    ((Vibrator) MSCEnvHelper.getContext().getSystemService("vibrator")).vibrate(new long[] {10, 200, 100, 200}, -1);
  }
}
