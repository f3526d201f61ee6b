/*
 * Handles a tag found in NFC reader mode by starting an identity card read or a travel document
 * read through EidLinkSeManager, chosen by the action string. Every rejected input or start
 * failure is reported to the listener with code 10000. The one-element flag array is shared with
 * NfcTimeoutTask, and clearing it on entry stops that task from also reporting a timeout.
 */
package com.meituan.android.identifycardrecognizer.utils;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.alipay.sdk.m.j.b_2;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.identifycardrecognizer.EidLinkSE.EidLinkSeManager;

import org.json.JSONObject;

public final class NfcReaderCallback implements NfcAdapter.ReaderCallback {
    /**
     * A single element shared by reference with NfcTimeoutTask; it is true while no tag has been
     * seen and no failure has been reported.
     */
    public final boolean[] flag;
    public final OnGetResultListener listener;
    public final String action;
    public final Activity activity;
    public final JSONObject data;

    public NfcReaderCallback(boolean[] flag, OnGetResultListener listener, String action, Activity activity, JSONObject data) {
        this.flag = flag;
        this.listener = listener;
        this.action = action;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        try {
            // Cleared first, even for a null tag, so any outcome below is the only one reported
            // for this attempt.
            flag[0] = false;
            if (tag == null) {
                listener.onFailed(10000, "读取tag为空", "");
                return;
            }
            if (TextUtils.equals(action, "startNFCIdentityRead")) {
                EidLinkSeManager.getInstance(activity).readIDCard2(activity, tag, listener);
                b_2.h0("开始身份证件识读，action是startNFCIdentityRead");
            } else if (TextUtils.equals(action, "startNFCTravelRead")) {
                String identifyId = data.optString("identifyId");
                String birthDate = data.optString("birthDate");
                String endTime = data.optString("endTime");
                // All three of identifyId, birthDate and endTime are required, and optString
                // yields an empty value for a missing key, so a missing field also fails here.
                if (TextUtils.isEmpty(identifyId) || TextUtils.isEmpty(birthDate) || TextUtils.isEmpty(endTime)) {
                    listener.onFailed(10000, "三要素不合法", "");
                    return;
                }
                b_2.h0("开始旅行证件识读，action是startNFCTravelRead");
                EidLinkSeManager.getInstance(activity).readTravel2(activity, tag, identifyId, birthDate, endTime, listener);
            } else {
                listener.onFailed(10000, "传入参数action异常", "");
            }
        } catch (Exception e) {
            // Exceptions are logged and reported, since the flag is already cleared and no timeout
            // follows.
            b_2.m0("NFCIdentifyUtils_tag", e.getMessage());
            listener.onFailed(10000, "启动识读异常", "");
        }
    }
}
