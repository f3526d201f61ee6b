/*
 * A process-wide map from broadcast receivers to an optional callback each. A receiver must be
 * registered before a callback can be attached. setCallback and clearCallback ignore unknown
 * receivers, and unregister drops the entry together with its callback.
 */
package com.meituan.passport;

import android.content.BroadcastReceiver;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class ReceiverRegistry {

	/**
	 * Returns null both for unregistered receivers and for registered ones with no callback.
	 */
	public final ReceiverCallback getCallback(BroadcastReceiver broadcastReceiver) {
		if (this.receivers.containsKey(broadcastReceiver)) {
			return this.receivers.get(broadcastReceiver);
		} else {
			return null;
		}
	}

	public final HashMap<BroadcastReceiver, ReceiverCallback> receivers = new HashMap<>();

	public final void register(BroadcastReceiver broadcastReceiver) {
		if (this.receivers.containsKey(broadcastReceiver)) {
			return;
		}
		// Registering twice keeps the existing callback rather than resetting it to null.
		this.receivers.put(broadcastReceiver, null);
	}


	public final void setCallback(BroadcastReceiver broadcastReceiver, @NonNull ReceiverCallback callback) {
		if (this.receivers.containsKey(broadcastReceiver)) {
			if (callback == this.receivers.get(broadcastReceiver)) {
				return;
			}
			this.receivers.put(broadcastReceiver, callback);
		}
	}


	public final void clearCallback(BroadcastReceiver broadcastReceiver, ReceiverCallback callback) {
		if (this.receivers.containsKey(broadcastReceiver)) {
			// Clears only if the given callback is the one attached, so an older owner cannot
			// remove a newer callback.
			if (this.receivers.get(broadcastReceiver) == callback) {
				this.receivers.put(broadcastReceiver, null);
			}
		}
	}

	public final void unregister(BroadcastReceiver broadcastReceiver) {

		this.receivers.remove(broadcastReceiver);
	}

	public static volatile ReceiverRegistry instance;

	public static ReceiverRegistry getInstance() {
		// Double-checked locking on the volatile field creates the single instance lazily.
		if (instance == null) {
			synchronized (ReceiverRegistry.class) {
				if (instance == null) {
					instance = new ReceiverRegistry();
				}
			}
		}
		return instance;
	}

	public interface ReceiverCallback {


		void onReceive(Intent intent);

		void onReceiveLater(Intent intent);

	}
}
