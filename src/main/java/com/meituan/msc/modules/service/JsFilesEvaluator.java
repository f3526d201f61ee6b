/*
 * Contract for evaluating a collection of JS files as one combined run. One variant takes
 * pre-injected JS content; the other takes detail strings, a base bundle path and load info. Both
 * can report a string result through an optional callback, and isJSEngine reports a boolean about
 * the implementation.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.meituan.dio.easy.DioFile;
import com.meituan.msc.modules.engine.BundleLoadInfo;

import java.util.Collection;
import java.util.List;

public interface JsFilesEvaluator {
    void evaluateJsFilesComboThrow(Collection<DioFile> dioFiles, String preInjectJsContent, @Nullable ValueCallback<String> callback);

    void evaluateJsFilesCombo(Collection<DioFile> dioFiles, List<String> details, String baseBundlePath, BundleLoadInfo bundleLoadInfo, @Nullable ValueCallback<String> callback);

    boolean isJSEngine();
}
