/*
 * Generic outcome callback: onFail receives a message and an AppLoadException, and onSuccess
 * receives a non-null result of type T.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.apploader.events.AppLoadException;

public interface UpdateResultCallback<T> {
    void onFail(String message, AppLoadException appLoadException);

    void onSuccess(@NonNull T t);
}
