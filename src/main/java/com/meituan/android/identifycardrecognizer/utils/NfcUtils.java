/*
 * Loads the eidjni native library, reports NFC availability, and starts or stops NFC reader mode
 * for an Activity. soLoaded is set only after a successful load and gates isNfcAvailable, which
 * returns 0 until then. startReading pairs a delayed NfcTimeoutTask with an NfcReaderCallback
 * through one shared boolean array. The callback or a start failure clears that array, and the
 * timeout task reports only if it is still set.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.alipay.sdk.m.j.b_2;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.loader.DynDownloadCallback;
import com.meituan.android.loader.DynLoadConfig;
import com.meituan.android.loader.DynLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NfcUtils {
    public static boolean soLoaded;

    public static void loadSo() {
        try {
            // If the library is already available, it is loaded at once. Otherwise a download is
            // requested and the load happens in its callback, so soLoaded may become true only
            // later.
            if (DynLoader.available("eidjni", 1)) {
                if (DynLoader.load("eidjni")) {
                    soLoaded = true;
                    b_2.h0("DynLoader插件可用，libeidjni.so文件加载成功");
                } else {
                    b_2.l0("DynLoader插件可用，但libeidjni.so文件加载失败", b_2.m_2);
                }
            } else {
                ArrayList<String> aliases = new ArrayList<>();
                aliases.add("eidjni");
                DynLoadConfig dynLoadConfig = new DynLoadConfig();
                dynLoadConfig.libraries = aliases;
                DynLoader.toggleDownload(new DynDownloadCallback() {
                    @Override
                    public final void onDynDownloadSuccess() {
                        if (DynLoader.load("eidjni")) {
                            soLoaded = true;
                            b_2.h0("DynLoader手动加载成功，libeidjni.so文件加载成功");
                        } else {
                            b_2.l0("DynLoader手动加载成功，但libeidjni.so文件加载失败", b_2.m_2);
                        }
                    }

                    @Override
                    public final void onDynDownloadFailure() {
                        b_2.l0("DynLoader手动加载失败，libeidjni.so文件加载失败", b_2.m_2);
                    }
                }, dynLoadConfig, false);
            }
        } catch (Exception e) {
            b_2.m0("NFCIdentifyUtils_dynLoadSo", e.getMessage());
        }
    }

    // NFC是否可用
    // 0：不可用，1：可用，未开启，2：可用，已开启
    public static int isNfcAvailable(Activity activity) {
        try {
            // Example: with the library loaded, a live Activity and NFC switched off, the adapter
            // exists but isEnabled is false, so 1 is returned.
            if (!soLoaded) {
                return 0;
            }
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return 0;
            } else {
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
                if (nfcAdapter == null) {
                    return 0;
                } else {
                    if (nfcAdapter.isEnabled()) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            b_2.m0("NFCIdentifyUtils_isNFCAvailable", e.getMessage());
            return 0;
        }
    }

    // 跳转至NFC开关页面
    public static boolean openNfcSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            return true;
        } catch (Exception e) {
            b_2.m0("NFCIdentifyUtils_jumpToNFCSetting", e.getMessage());
            return false;
        }
    }

    /**
     * Must be called on a thread that has a Looper, since new Handler() below binds to the calling
     * thread's Looper. An Activity that is null, destroyed or finishing makes it return without
     * any listener call.
     */
    public static void startReading(Activity activity, final OnGetResultListener listener, JSONObject data, String action) {
        // activity校验
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (data == null) {
            listener.onFailed(10000, "传入data为空", "");
            return;
        }
        // optInt gives 0 when timeout is absent, so the timeout task is then posted with no delay.
        int timeout = data.optInt("timeout");
        // Starts true, and the reader callback clears it on any tag, as do the failure paths
        // below.
        final boolean[] flag = new boolean[]{true};
        Handler handler = new Handler();
        handler.postDelayed(new NfcTimeoutTask(flag, listener), timeout);
        NfcAdapter nfcAdapter;
        try {
            nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
            if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
                // Cleared before reporting so that the pending timeout task does not report a
                // second failure for the same attempt.
                flag[0] = false;
                listener.onFailed(0, "NFC不可用", "");
                return;
            }
            Bundle options = new Bundle();
            // Sets the interval, in milliseconds, at which the platform checks that a discovered
            // tag is still in range.
            options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);
            // Enables reading of NFC-A, B, F, V and barcode tags; this method never turns reader
            // mode off, which is left to disableReaderMode.
            nfcAdapter.enableReaderMode(activity, new NfcReaderCallback(flag, listener, action, activity, data),
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
                            | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE,
                    options);
        } catch (Exception e) {
            flag[0] = false;
            b_2.m0("NFCIdentifyUtils_enableReaderMode", e.getMessage());
            listener.onFailed(0, "NFC开启异常", "");
        }
    }

    // 禁止读取模式
    public static boolean disableReaderMode(Activity activity) {
        try {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            } else {
                NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
                if (nfcAdapter != null) {
                    // A device without an adapter still counts as success and returns true.
                    nfcAdapter.disableReaderMode(activity);
                }
                return true;
            }
        } catch (Exception e) {
            b_2.m0("NFCIdentifyUtils_disableReaderMode", e.getMessage());
            return false;
        }
    }
}
