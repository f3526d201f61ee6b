// Plain stand-in for the web kernel's renderer-gone detail (the mtwebkit kernel is not rebuilt here), as android.webkit has it.
package com.meituan.mtwebkit;

public abstract class MTRenderProcessGoneDetail {

    public abstract boolean didCrash();

    public abstract int rendererPriorityAtExit();
}
