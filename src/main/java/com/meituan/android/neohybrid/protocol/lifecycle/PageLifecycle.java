/*
 * Page callbacks: seven receive the page's NeoContext, while onStart and onStop take none.
 * EmptyPageLifecycle implements all nine as no-ops.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

import android.view.View;

import com.meituan.android.neohybrid.protocol.context.NeoContext;

public interface PageLifecycle {

    void onViewCreated(NeoContext context, View view);

    void onCreate(NeoContext context);

    void onResume(NeoContext context);

    void onPause(NeoContext context);

    void onDestroy(NeoContext context);

    void onSaveState(NeoContext context);

    void onRelease(NeoContext context);

    void onStart();

    void onStop();
}
