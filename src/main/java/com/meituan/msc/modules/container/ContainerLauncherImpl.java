package com.meituan.msc.modules.container;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.bean.ErrorInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The runtime's launcher: starts activities from the container in front (the one attached last)
 * and hands each activity result to the callback of the request code it was started with.
 */
public final class ContainerLauncherImpl implements ContainerLauncher {

    private volatile IContainer container;
    private final Map<Integer, ResultCallback> pending = new ConcurrentHashMap<>();

    @Override
    public void onPageAttached(IContainer container) {
        this.container = container;
    }

    @Override
    public void startActivity(Intent intent) {
        startActivityWithOptions(intent, null);
    }

    /** Without a container in front the activity starts from the application, in a new task. */
    @Override
    public void startActivityWithOptions(Intent intent, @Nullable Bundle options) {
        IContainer front = container;
        Activity activity = front != null ? front.getActivity() : null;
        if (activity != null) {
            activity.startActivity(intent, options);
        } else {
            Context context = MSCEnvHelper.getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
        }
    }

    @Override
    public void startForResult(Intent intent, int requestCode, ErrorInfo errorInfo, @Nullable ResultCallback callback) {
        launchWithCallback(intent, requestCode, null, errorInfo, callback);
    }

    /** Fails at once when no container is in front or no activity handles the intent. */
    @Override
    public void launchWithCallback(Intent intent, int requestCode, @Nullable Bundle options, ErrorInfo errorInfo,
                                   @Nullable ResultCallback callback) {
        IContainer front = container;
        if (front == null || front.getActivity() == null) {
            if (callback != null) {
                callback.onFail(-1, "no container to start the activity from");
            }
            return;
        }
        if (callback != null) {
            pending.put(requestCode, callback);
        }
        try {
            front.startActivityWithCallback(intent, requestCode, options, errorInfo);
        } catch (ActivityNotFoundException e) {
            pending.remove(requestCode);
            if (callback != null) {
                callback.onFail(-1, e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(IContainer container, int requestCode, int resultCode, Intent data) {
        ResultCallback callback = pending.remove(requestCode);
        MSCLogger.info("ContainerLauncher", "onActivityResult", requestCode, resultCode, callback != null);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }
}
