// Plain stand-in for the MachPro dynamic-UI engine's native component base (the engine is not rebuilt here): the engine creates the component's view and hands it attribute updates.
package com.sankuai.waimai.machpro.component;

import android.view.View;

import com.sankuai.waimai.machpro.instance.MPContext;

public abstract class MPComponent<V extends View> {

    protected final MPContext mMachContext;

    public MPComponent(MPContext machContext) {
        this.mMachContext = machContext;
    }

    protected abstract V createView();

    /** The engine hands each attribute the page sets; the base keeps none of them. */
    protected void updateAttribute(String attribute, Object value) {
    }
}
