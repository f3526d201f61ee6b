/*
 * Broadcast entry that starts the push connection. It stores the intent's "pushTag" (empty if
 * absent) and, when the active network is connected, starts the connection with that tag.
 * Otherwise it schedules a retry through DPPushService. Every step sits in a try, so the receiver
 * never throws.
 */
package com.dianping.base.push.pushservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.base.push.pushservice.dp.DPPushService;

public class PushStartReceiver extends BroadcastReceiver {

  @Override
  @SuppressLint("MissingPermission")
  public final void onReceive(Context context, Intent intent) {
    String pushTag = "";
    try {
      String stringExtra = intent.getStringExtra("pushTag");
      if (stringExtra != null) {
        pushTag = stringExtra;
      }
    } catch (Exception e) {
      e.toString();
    }
    try {
	      // The tag is saved before the network check, so it is stored whether or not a connection
	      // starts now.
	      PushStorage.getInstance(context).setString("pushTag", pushTag);
	      boolean connected = false;
	      // getActiveNetworkInfo() returns null with no network, which leaves connected false and
	      // takes the retry path.
	      NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
	      if (networkInfo != null) {
	        if (networkInfo.isConnected()) {
	          connected = true;
	        }
	      }
	      if (connected) {
	    	  PushConfig.startConnection(context, pushTag);
	      } else {
	          DPPushService.scheduleRetry(context);
	      }
    } catch (Throwable th) {
      th.toString();
    }
  }
}
