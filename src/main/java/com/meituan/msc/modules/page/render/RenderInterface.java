package com.meituan.msc.modules.page.render;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;

/** A page renderer, bound to the runtime whose pages it draws. */
public interface RenderInterface {

    void init(Context context, MSCEngine engine);

    RendererType getType();
}
