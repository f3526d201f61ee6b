/*
 * Reports whether the device has a usable network connection, read from the system
 * ConnectivityManager through the application context. Any Throwable along the way, including a
 * missing context, makes it return false.
 */
package com.sankuai.meituan.mapfoundation.starship;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.meituan.passport.standard.PassportUtils;

public final class NetworkUtils {

    public static boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) PassportUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            // From Android Q the active network must report both the INTERNET and VALIDATED
            // capabilities, so a connected network that has not passed validation counts as
            // unavailable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                Network currentNetwork = cm.getActiveNetwork();
                if (currentNetwork != null) {
                    NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(currentNetwork);
                    if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        result = true;
                    }
                }
                return result;
            }

            //兼容Q以下版本
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Below Q only the connected state of the active NetworkInfo is checked, with no
            // validation test.
            result = networkInfo != null && networkInfo.isConnected();

        } catch (Throwable e) {
            return result;
        }

        return result;
    }
}
