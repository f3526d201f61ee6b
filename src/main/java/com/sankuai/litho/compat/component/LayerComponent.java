/*
 * Reuses FlexLayoutComponent's property and child handling on a builder from i1.Z0, skipping the
 * parent createBuilder's flex-direction and ViewGroup setup.
 */
package com.sankuai.litho.compat.component;

import android.support.annotation.Keep;

import com.facebook.litho.i1;
import com.facebook.litho.j;
import com.facebook.litho.m;
import com.meituan.android.dynamiclayout.vdom.VNode;

@Keep
public class LayerComponent extends FlexLayoutComponent {

    @Override
    protected j.c createBuilder(m componentContext, VNode render) {
        return i1.Z0(componentContext);
    }
}
