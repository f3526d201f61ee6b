package com.meituan.retail.c.android.launchtask.homeready.io.notification;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dianping.base.push.pushservice.PushEntry;
import com.meituan.retail.android.aurora.MainAuroraTask;

/**
 * Home-ready task: readies the notifications of push messages (the push channel and the handler
 * that shows them).
 */
public final class NotificationModule extends MainAuroraTask {

    @Override
    public void init(@NonNull Application application) {
        NotificationHandler.INSTANCE.init(application);
        PushEntry.useNotificationChannel();
    }

    @NonNull
    @Override
    public String getName() {
        return "retail_v_notification";
    }
}
