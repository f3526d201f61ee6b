/*
 * Builds an ACTION_SENDTO intent to an smsto: uri for the number, with the text as sms_body, and
 * starts it from the calling activity; sendSms only forwards to sendSMS.
 */
package com.meituan.msi.api.sendmessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * sendSMS (and its other spelling sendSms) opens the messaging app with the recipient and the text
 * filled in; the user sends it there.
 */
public class SendSMSApi implements IMsiApi {

    @MsiApiMethod(name = "sendSMS", request = SendSMSParams.class, onUiThread = true)
    public void sendSMS(SendSMSParams params, MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null) {
            context.onError("activity is null", ApiError.clientError(58999));
            return;
        }
        // A null number gives the uri "smsto:", so the app opens with no recipient; Uri.encode
        // escapes characters such as '+' so they survive parsing.
        String number = params.phoneNumber == null ? "" : params.phoneNumber;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
        if (!TextUtils.isEmpty(params.content)) {
            intent.putExtra("sms_body", params.content);
        }
        try {
            activity.startActivity(intent);
            // Success means the messaging app opened, not that a message was sent.
            context.onSuccess(null);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles ACTION_SENDTO for smsto:.
            context.onError("no app can send SMS", ApiError.systemError(20001));
        }
    }

    @MsiApiMethod(name = "sendSms", request = SendSMSParams.class, onUiThread = true)
    public void sendSms(SendSMSParams params, MsiContext context) {
        sendSMS(params, context);
    }
}
