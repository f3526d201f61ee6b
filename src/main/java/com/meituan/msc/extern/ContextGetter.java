package com.meituan.msc.extern;

import android.content.Context;

/** Gives the application context to code that runs before or outside a container. */
public interface ContextGetter {
    Context getContext();
}
