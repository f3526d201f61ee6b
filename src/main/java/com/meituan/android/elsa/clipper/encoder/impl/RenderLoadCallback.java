/*
 * Load listener given to ClipperRegistry.init by ElsaCamcorderImpl; on load it creates the owner's
 * render engine by writing the owner's field directly, and onLoadFail has no body.
 */
package com.meituan.android.elsa.clipper.encoder.impl;

import android.content.Context;

import com.meituan.android.elsa.clipper.render.ElsaRenderEngine;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.intf.resource.ResourceLoadListener;

public final class RenderLoadCallback implements ResourceLoadListener {
        public final Context context;
        public final ElsaCamcorderImpl owner;

        public RenderLoadCallback(ElsaCamcorderImpl owner, Context context) {
            this.owner = owner;
            this.context = context;
        }

        @Override
        public void load() {
            // Keeps an existing engine, so repeated registry inits, from binding and from each new
            // surface, create at most one engine at a time.
            if (owner.effectRender == null) {
                DebugLogger2.logDebug("ElsaClipper_", "ElsaCamcorderImpl", "onLoadSuccess: init render wrapper.");
                owner.effectRender = new ElsaRenderEngine(context);
            }
        }

        @Override
        public void onLoadFail() {

        }
    }
