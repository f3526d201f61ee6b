/*
 * Exposes preloadComponent to JavaScript as the native module "PaymentService". When the preload
 * flag is on, the ReadableMap props are converted to a map and stored in PaymentPreloader. A
 * lifecycle callback clears them when the activity that was current at the time of the call is
 * destroyed, so stored props do not outlive the page that set them. Each call registers its own
 * callback, and each callback removes itself after it fires.
 */
package com.meituan.android.cashier.preorder.mrn;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.cashier.preorder.HornConfigManager;
import com.meituan.android.cashier.preorder.PaymentPreloader;
import com.meituan.android.cashier.preorder.PaymentServiceHornConfig;
import com.meituan.android.sakbus.mrn.ReactConverter;
import com.sankuai.meituan.Lifecycle.ActivityLifecycleAdapter;

@ReactModule(name = PaymentServiceMRNModule.MODULE_NAME)
@Keep
public class PaymentServiceMRNModule extends ReactContextBaseJavaModule {
    private static final String TAG = "PaymentServiceMRNModule";
    /**
     * Also returned by getName, which ties the JavaScript module name to this class.
     */
    public static final String MODULE_NAME = "PaymentService";

    /**
     * Kept so that preloadComponent can read the current activity and the application context.
     */
    private ReactApplicationContext mReactApplicationContext;

    public PaymentServiceMRNModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void preloadComponent(String componentName, ReadableMap componentProps) {
        final PaymentServiceHornConfig config = HornConfigManager.getInstance().getConfig();
        if (config != null && config.isEnablePreloadComponent()) {
            new StringBuilder().append("preloadComponent: componentName=").append(componentName).append(", componentProps=")
                    .append(componentProps);
            PaymentPreloader.setPreloadProps(ReactConverter.toMap(componentProps));
            // 如果 mrn activity destroy 了，预加载的 neoComponent 也要销毁
            if (mReactApplicationContext.getCurrentActivity() != null &&
                    mReactApplicationContext.getApplicationContext() instanceof Application) {
                final Activity currentActivity = mReactApplicationContext.getCurrentActivity();
                final Application application = (Application) mReactApplicationContext.getApplicationContext();
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Compared by identity with the captured activity, so destroying any other
                        // activity leaves the props in place.
                        if (activity == currentActivity) {
                            PaymentPreloader.setPreloadProps(null);
                            // Unregistering makes the callback fire at most once.
                            application.unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
            }
        }
    }
}
