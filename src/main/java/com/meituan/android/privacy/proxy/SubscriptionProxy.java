/*
 * Declares an SMS provider for API 22 and above. Its constructor looks up the SubscriptionManager
 * through the application context and ignores any exception the lookup throws.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.SmsProvider;

@SuppressLint({"MissingPermission"})
@RequiresApi(api = 22)
public final class SubscriptionProxy implements SmsProvider {

    public SubscriptionProxy(@NonNull Context context) {
        // A null context skips the lookup entirely.
        if (context != null) {
            try {
                // The string is the Context.TELEPHONY_SUBSCRIPTION_SERVICE name, which is
                // available from API 22 as the class annotation requires.
                SubscriptionManager manager = (SubscriptionManager) context.getApplicationContext().getSystemService("telephony_subscription_service");
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
