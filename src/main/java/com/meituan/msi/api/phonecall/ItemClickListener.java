/*
 * Answers a tap on a dialog list of phone numbers: the tapped position picks an entry of numbers,
 * which the owning MakePhoneCallApi reformats and then dials with the saved context and activity.
 */
package com.meituan.msi.api.phonecall;

import android.app.Activity;
import android.content.DialogInterface;

import com.meituan.msi.bean.MsiContext;

/**
 * Dials the number the user picked from the list of numbers, with its extension reformatted.
 */
public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final MakePhoneCallApi api;
    public final String[] numbers;
    public final MsiContext context;
    public final Activity activity;

    public ItemClickListener(MakePhoneCallApi api, String[] numbers, MsiContext context, Activity activity) {
        this.api = api;
        this.numbers = numbers;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so the dialog's list must be built from this same array
        // in the same order.
        api.dialNumber(api.formatPhoneNumber(numbers[which]), context, activity);
    }
}
