/*
 * Receives a package load's result: the loaded data on success, or a message with its exception.
 */
package com.meituan.msc.modules.update.pkg;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;

public interface PackageLoadCallback<T> {
    void onSuccess(@NonNull T data);

    void onFailure(String msg, AppLoadException e);
}
