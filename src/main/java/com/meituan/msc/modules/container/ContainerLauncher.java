/*
 * Declares how a container starts other activities, with or without options, and how their results
 * come back. startForResult and launchWithCallback take an optional ResultCallback, while
 * onActivityResult receives the raw result for a given container.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.msi.bean.ErrorInfo;

public interface ContainerLauncher {
    void onPageAttached(IContainer container);

    void startActivity(Intent intent);

    void startActivityWithOptions(Intent intent, @Nullable Bundle options);

    void startForResult(Intent intent, int requestCode, ErrorInfo errorInfo, @Nullable ResultCallback callback);

    void launchWithCallback(Intent intent, int requestCode, @Nullable Bundle options, ErrorInfo errorInfo, @Nullable ResultCallback callback);

    void onActivityResult(IContainer container, int requestCode, int resultCode, Intent data);

    /**
     * Gets either a result code with its data, or a failure code with a message.
     */
    interface ResultCallback {
        void onResult(int resultCode, Intent data);

        void onFail(int code, String message);
    }
}
