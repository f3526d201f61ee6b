/*
 * Sends broadcasts through Context while recording each intent's action in a bounded, shared
 * in-memory log, which getBroadcastLog exports as JSON. Each of the three send methods records
 * first, then sends, and wraps any exception in a RuntimeException. The log list is guarded by
 * synchronizing on the list itself, both when appending and when copying.
 */
package com.meituan.retail.android.utils.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.waimai.metrics.annotation.SkipInstrumentation;

import java.util.LinkedList;

import org.json.JSONArray;

@SkipInstrumentation
public final class BroadcastLog {

    /**
     * A redirect reported through this field replaces the body of whichever method below it
     * applies to.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // keeps the actions of the last 50 sent broadcasts
    public static final LinkedList<String> recentBroadcasts = new LinkedList<>();

    public static void recordBroadcast(String action) {
        if (PatchProxy.isSupport(new Object[]{action}, null, changeQuickRedirect, 2229367)) {
            PatchProxy.accessDispatch(new Object[]{action}, null, changeQuickRedirect, 2229367);
            return;
        }
        // Appending and trimming share one lock, so the size check sees the entry just added. At
        // 51 entries after an add, the oldest is removed, leaving 50.
        synchronized (recentBroadcasts) {
            recentBroadcasts.add(action);
            Logger2.logInfo("BroadcastInfo", "sending broadcast: " + action);
            if (recentBroadcasts.size() > 50) {
                recentBroadcasts.removeFirst();
            }
        }
    }

    public static void sendBroadcastLogged(Context context, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, null, changeQuickRedirect, 11258040)) {
            PatchProxy.accessDispatch(new Object[]{context, intent}, null, changeQuickRedirect, 11258040);
            return;
        }
        try {
            // The action is recorded before sending, so a broadcast whose send throws still
            // appears in the log. A null intent throws NullPointerException here, which is
            // rethrown wrapped.
            recordBroadcast(intent.getAction());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void sendBroadcastWithPermission(Context context, Intent intent, String permission) {
        if (PatchProxy.isSupport(new Object[]{context, intent, permission}, null, changeQuickRedirect, 14120307)) {
            PatchProxy.accessDispatch(new Object[]{context, intent, permission}, null, changeQuickRedirect, 14120307);
            return;
        }
        try {
            recordBroadcast(intent.getAction());
            context.sendBroadcast(intent, permission);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void sendOrderedBroadcastLogged(Context context, Intent intent, BroadcastReceiver receiver) {
        // The redirect arguments spell out the full sendOrderedBroadcast argument list, with null
        // permission, scheduler, initial data and extras, and -1 as the initial code.
        if (PatchProxy.isSupport(new Object[]{context, intent, null, receiver, null, -1, null, null}, null, changeQuickRedirect, 14114019)) {
            PatchProxy.accessDispatch(new Object[]{context, intent, null, receiver, null, -1, null, null}, null, changeQuickRedirect, 14114019);
            return;
        }
        try {
            recordBroadcast(intent.getAction());
            // No permission is required and no scheduler is given; the initial result code is -1,
            // and receiver collects the final result after the other receivers.
            context.sendOrderedBroadcast(intent, null, receiver, null, -1, null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static JSONArray getBroadcastLog() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 16115876)) {
            return (JSONArray) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 16115876);
        }
        try {
            synchronized (recentBroadcasts) {
                // The JSONArray is built from the list's contents while the lock is held, so
                // concurrent sends cannot change it mid-copy. Any exception gives the caller null
                // instead of an array.
                return new JSONArray(recentBroadcasts);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
