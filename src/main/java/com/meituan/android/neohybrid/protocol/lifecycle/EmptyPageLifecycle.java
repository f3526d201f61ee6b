/*
 * No-op PageLifecycle base: every callback has an empty body, so subclasses override only what
 * they need. onStart and onStop are final, so subclasses cannot react to them, while every
 * callback that takes a NeoContext stays overridable.
 */
package com.meituan.android.neohybrid.protocol.lifecycle;

import android.view.View;

import com.meituan.android.neohybrid.protocol.context.NeoContext;

public class EmptyPageLifecycle implements PageLifecycle {

    @Override
    public void onViewCreated(NeoContext context, View view) {

    }

    @Override
    public void onCreate(NeoContext context) {

    }

    @Override
    public void onResume(NeoContext context) {

    }

    @Override
    public void onPause(NeoContext context) {

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public void onDestroy(NeoContext context) {

    }

    @Override
    public void onSaveState(NeoContext context) {

    }

    @Override
    public void onRelease(NeoContext context) {

    }
}
