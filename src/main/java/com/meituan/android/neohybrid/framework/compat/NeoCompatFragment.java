/*
 * Forwards fragment-style lifecycle callbacks to a web compat kernel and to the container
 * lifecycle manager that the host set up. Callers must invoke them in fragment order. onCreate
 * restores arguments and records timing, onCreateView initializes the kernel, builds its view and
 * starts loading the configured URL, and destroy tears everything down. Each step logs its own
 * event name.
 */
package com.meituan.android.neohybrid.framework.compat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.framework.container.CallbackHolder;
import com.meituan.android.neohybrid.framework.container.ResourceCache;

public final class NeoCompatFragment extends NeoCompatHost {

    public NeoCompatFragment(Context context, @NonNull Bundle args) {
        super(context, args);
    }

    public static NeoCompatFragment create(Context context, @NonNull Bundle args) {
        return new NeoCompatFragment(context, args);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        logger.log("onCompatCreate", "f");
        // Saved arguments are used only when none were passed; onSaveInstanceState stores them
        // under this same key, so a recreated page can get its URL and params back.
        if (arguments == null && savedInstanceState != null) {
            arguments = savedInstanceState.getBundle("neo_extra_container_arguments_key");
        }
        // is_saved_state is true only when the page is being recreated from saved state; the total
        // create timestamp is recorded on every create.
        contextHolder.resourceCache.put("is_saved_state", savedInstanceState != null);
        if (!contextHolder.getNeoContainer().getNeoConfig().isPreload()) {
            // 预加载时不需要传递这个值
            contextHolder.resourceCache.put("neo_container_create_timestamp", System.currentTimeMillis());
        }
        contextHolder.resourceCache.put("neo_container_total_create_timestamp", System.currentTimeMillis());
        lifecycle.dispatchCreate();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The kernel gets the context and arguments before its view is built, and the URL is
        // loaded only once that view exists; onLoadUrl then tells the dispatcher that loading has
        // started.
        webCompat.init(contextHolder, arguments);
        View view = webCompat.createView(inflater, container);
        webCompat.loadUrl(config.getUrl());
        lifecycleDispatcher.onLoadUrl();
        lifecycle.dispatchCreateView(view);
        return view;
    }

    public void onViewCreated(View view) {
        logger.log("onCompatViewCreated", "f");
        lifecycle.dispatchViewCreated(view);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        logger.log("onCompatActivityCreated", "f");
        webCompat.onRestore(savedInstanceState);
    }

    public void onStart() {
        logger.log("onCompatStart", "f");
        webCompat.onStart();
        lifecycle.dispatchStart();
    }

    public void onResume() {
        logger.log("onCompatResume", "f");
        webCompat.onResume();
        lifecycle.dispatchResume();
    }

    public void onPause() {
        logger.log("onCompatPause", "f");
        // On pause and stop, listeners hear the event before the kernel, the reverse of start and
        // resume, where the kernel goes first.
        lifecycle.dispatchPause();
        webCompat.onPause();
    }

    public void onStop() {
        logger.log("onCompatStop", "f");
        lifecycle.dispatchStop();
        webCompat.onStop();
    }

    public boolean onBackPressed() {
        logger.log("onCompatBackPressed", "f");
        webCompat.onBackPressed();
        // The back press is always reported as not consumed, after the kernel has seen it.
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
        logger.log("onCompatSaveInstanceState", "f");
        webCompat.onSaveInstanceState(outState);
        // Written after the kernel's own state so that onCreate can recover the arguments if the
        // page is recreated without them.
        outState.putBundle("neo_extra_container_arguments_key", arguments);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.log("onCompatActivityResult", "f");
        webCompat.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logger.log("onCompatRequestPermissionsResult", "f");
        webCompat.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void destroy() {
        // Kernel teardown comes first, then destroy and detach listeners, the dispatcher, the
        // container adapter's callbacks and the resource cache; an exception at any step skips the
        // remaining steps without reporting.
        try {
            logger.log("onCompatDestroy", "f");
            webCompat.onDestroy();
            lifecycle.dispatchDestroy();
            lifecycle.dispatchDetach();
            lifecycleDispatcher.destroy();
            ((CallbackHolder) contextHolder.getContainerAdapter()).clearCallback();
            contextHolder.resourceCache.release();
        } catch (Exception e) {
        }
    }
}
