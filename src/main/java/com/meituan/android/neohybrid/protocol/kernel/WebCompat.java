/*
 * Declares the contract for a web container that a host screen drives. init receives the
 * NeoContext and an optional Bundle, and createView receives the inflater and parent. The
 * remaining methods forward lifecycle events, back presses, activity and permission results, and
 * state save and restore, and they also cover URL loading, user agent lookup and a fingerprint
 * callback.
 */
package com.meituan.android.neohybrid.protocol.kernel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.fingerprint.OcrArgsCallback;
import com.meituan.android.neohybrid.protocol.context.NeoContext;

public interface WebCompat {

    void init(@NonNull NeoContext neoContext, @Nullable Bundle bundle);

    View createView(@NonNull LayoutInflater inflater, ViewGroup container);

    void getKernel();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onStart();

    void onPause();

    void onResume();

    void onBackPressed();

    void onStop();

    void onDestroy();

    String getUserAgent();

    View getView();

    void loadUrl(String url);

    void onSaveInstanceState(Bundle bundle);

    void onRestore(Bundle bundle);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void setFingerprint(OcrArgsCallback ocrArgsCallback);
}
