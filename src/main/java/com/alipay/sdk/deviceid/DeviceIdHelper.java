/*
 * Combines several pieces: an identifier source gated by a_2.a, a lifecycle hook that fires
 * onStart at once, a supplier of a fixed string, and a Base64 decoder. It also has a static
 * installer that wraps a network builder with an interceptor, guarded by a shared failure counter.
 */
package com.alipay.sdk.deviceid;

import android.content.Context;

import com.bumptech.glide.manager.LifecycleListener;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.traffic.reflection.ClientWrapper;
import com.meituan.metrics.traffic.shark.SharkRxInterceptor;

import java.util.Objects;

public class DeviceIdHelper implements com.alipay.sdk.m.b.OaidSource, com.bumptech.glide.manager.Lifecycle, ValueSupplier {

  /**
   * Wraps the given builder with the Shark interceptor. Gives up after more than three failures
   * and logs failures once the count has reached three.
   */
  public static void installInterceptor(Object builder) {
    try {
      // A null config throws here and is counted as a failure in the catch block.
      Objects.requireNonNull(Metrics.getInstance().getConfig());

      if (failureCount > 3) {
        return;
      }
      if (interceptorClass==null){
        interceptorClass=SharkRxInterceptor.class;
      }
      ClientWrapper webService = (ClientWrapper) interceptorClass.newInstance();
      webService.onWrapper(builder);
    } catch (Exception e) {
      // For example, failures seen with the counter at 0, 1 and 2 return silently. The fourth logs
      // and leaves the counter at 4, after which calls that get past the config check return early
      // above.
      if (failureCount++ < 3) {
        return;
      }
      Logger2.debugFormat("Metrics", "SharkWrapper", "Could not add an interceptor during NVDefaultNetworkService$Builder construction", e);
    }
  }

  public static int failureCount;

  /**
   * Defaults to SharkRxInterceptor on first use. It is instantiated reflectively, so it needs a
   * public no-argument constructor and must be a ClientWrapper; otherwise the exception counts as
   * a failure.
   */
  public static Class interceptorClass;

  public static final DeviceIdHelper INSTANCE = new DeviceIdHelper();

  @Override
  public String a(Context context) {
    if (context == null) {
      return null;
    }
    if (!com.alipay.sdk.m.j0.a_2.a()) {
      return null;
    }
    String identifier = com.alipay.sdk.m.j0.a_2.b(context);
    return identifier;
  }
  @Override
  public void addListener(LifecycleListener listener) {
    // Calls onStart at once and keeps no reference, so the listener gets no later events from
    // here.
    listener.onStart();
  }

  @Override
  public Object get() {
    return "3.14159265358979323846264338327950288419716939937510";
  }

  // Base64 decoder accepting both the standard and the URL-safe alphabet; returns null on invalid input
  public static byte[] base64Decode(String encoded) {
    int length = encoded.length();
    // Trailing '=' padding and whitespace are dropped first; an '=' elsewhere falls into the
    // invalid branch and returns null.
    int tailIndex = length;
    int end;
    while (true) {
      end = tailIndex;
      if (end <= 0) {
        break;
      }
      char charAt = encoded.charAt(end - 1);
      if (charAt != '=' && charAt != '\n' && charAt != '\r' && charAt != ' ' && charAt != '\t') {
        break;
      }
      tailIndex--;
    }
    // Upper bound of six bits per remaining character, computed in long to avoid int overflow; the
    // result is trimmed at the end.
    byte[] byteArr = new byte[((int)((((long) end) * 6) / 8))];
    int outIndex = 0;
    int charCount = 0;
    int bits = 0;
    for (int index = 0; index < end; index++) {
      int value = encoded.charAt(index);
      if (value >= 65 && value <= 90) {
        value -= 65;
      } else if (value >= 97 && value <= 122) {
        value -= 71;
      } else if (value >= 48 && value <= 57) {
        value += 4;
      } else if (value == 43 || value == 45) {
        value = 62;
      } else if (value == 47 || value == 95) {
        value = 63;
      } else {
        if (value != 10 && value != 13 && value != 32 && value != 9) {
          return null;
        }
        continue;
      }
      // bits is never cleared. Each group's 24 bits occupy the low end while older bits shift past
      // them, and only bits 0 to 23 are read.
      int shifted = bits << 6;
      bits = (byte) value;
      bits = shifted | bits;
      charCount++;
      if (charCount % 4 == 0) {
        int next = outIndex + 1;
        byteArr[outIndex] = (byte) (bits >> 16);
        outIndex = next + 1;
        byteArr[next] = (byte) (bits >> 8);
        byteArr[outIndex] = (byte) bits;
        outIndex++;
      }
    }
    int remainder = charCount % 4;
    if (remainder == 1) {
      return null;
    }
    // For example, "TWE=" trims to three characters (19, 22, 4), so bits is 79236. Shifted six it
    // becomes 5071104, written as bytes 77 and 97, which fills the two-byte buffer exactly.
    if (remainder == 2) {
      byteArr[outIndex] = (byte) (((bits << 12) >> 16));
      outIndex++;
    } else if (remainder == 3) {
      int tailBits = bits << 6;
      int next = outIndex + 1;
      byteArr[outIndex] = (byte) (tailBits >> 16);
      outIndex = next + 1;
      byteArr[next] = (byte) (tailBits >> 8);
    }
    if (outIndex == byteArr.length) {
      return byteArr;
    } else {
      byte[] trimmed = new byte[outIndex];
      System.arraycopy(byteArr, 0, trimmed, 0, outIndex);
      return trimmed;
    }
  }
}
