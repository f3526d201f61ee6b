/*
 * Opens the system application settings page from a dialog button. If starting the activity
 * throws, it shows a persistent not-found tip instead. The finally block dismisses the dialog
 * either way, and then the page context, when set, hears of the settings click.
 */
package com.meituan.android.customerservice.kit.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.meituan.retail.v.android.R;

/**
 * 跳转系统设置页
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final MetricsHelper.WebViewPageContext callback;

    public SettingsClickListener(Activity activity) {
        this.activity = activity;
        this.callback = null;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            com.alipay.sdk.m.c.g.m(SettingsClickListener.class, "Can not find record audio permission setting page.");
            // A persistent tip is not shown at once; it waits for the next activity resume.
            new TipPopupManager.TipBuilder().setTextResId(R.string.cs_voip_setting_not_found).setPersistent().show(activity);
        } finally {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onSettingsClick();
        }
    }
}
