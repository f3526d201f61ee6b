/*
 * Launches a payment flow from React Native under the module name RETOrder and reports its outcome
 * back to JavaScript. payOrder parses the pay URL into a VIEW intent limited to this app's package
 * and starts it for a result with REQUEST_CODE_CASHIER on the UI thread. Only after a successful
 * launch does it register an activity listener. That listener resolves the same Promise with code
 * 0 for RESULT_OK and 1 for any other result, then removes itself.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.common.MCCodeLog;

/**
 * RN  RETOrder
 */
public class OrderModule extends ReactContextBaseJavaModule {

  public static final String TAG = "OrderModule";
  /**
   * Any activity result arriving with this request code resolves the pending payOrder promise.
   */
  public static final int REQUEST_CODE_CASHIER = 103;

  public OrderModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RETOrder";
  }

  @ReactMethod
  public void payOrder(String payUrl, final Promise promise) {
    Activity activity = getCurrentActivity();

    // Without a host Activity there is nothing to start the intent from, so the call is rejected
    // at once.
    if (activity == null) {
      promise.reject(new RuntimeException("activity not exist !"));
      return;
    }
    Uri uri;
    try {
      uri = Uri.parse(payUrl);
    } catch (Exception e) {
      promise.reject("-99", e);
      return;
    }
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target back to the top
    // instead of stacking a new one, and setPackage keeps intent resolution inside this app.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setPackage(getCurrentActivity().getPackageName());
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          activity.startActivityForResult(intent, REQUEST_CODE_CASHIER);
        } catch (Exception e) {
          MCCodeLog.getInstance().e(getName(), "payOrder startActivityForResult Error" + e.getMessage());
          // The call is rejected and returns, so no result listener is registered for a launch
          // that failed.
          promise.reject("-99", e);
          return;
        }
        getReactApplicationContext().addActivityEventListener(new ActivityEventListener() {
          @Override
          public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE_CASHIER) {
              WritableMap writableMap = Arguments.createMap();
              // Only RESULT_OK maps to code 0; cancellation and every other result code map to 1,
              // so JavaScript cannot tell a cancel from a failure.
              if (resultCode == Activity.RESULT_OK) {
                writableMap.putInt("code", 0);
              } else {
                writableMap.putInt("code", 1);
              }
              promise.resolve(writableMap);
              // Removing the listener after the first matching result stops it from acting again
              // on a later result with the same request code.
              getReactApplicationContext().removeActivityEventListener(this);
            }
          }

          @Override
          public void onNewIntent(Intent intent) {
          }
        });
      }
    });
  }
}
