// Plain stand-in for the Mach dynamic-card engine's component base (the engine is not rebuilt here): the engine gives a tag's component its template attributes and its Mach instance, asks it to parse them, makes its view and binds it.
package com.sankuai.waimai.mach.component.base;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.waimai.mach.Mach;

import java.util.Map;

public class MachComponent<V> {
    private Map<String, Object> attributes;
    private Mach mach;

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    /** The attribute as text; null when the template does not set it. */
    public String getAttribute(String name) {
        Object value = attributes == null ? null : attributes.get(name);
        return value == null ? null : value.toString();
    }

    public boolean isValidValue(String value) {
        return !TextUtils.isEmpty(value);
    }

    public Mach getMachContext() {
        return mach;
    }

    public void parseAttributes() {
    }

    /** A tag with no view of its own (a layout-only node) makes none. */
    public V createView(Context context) {
        return null;
    }

    public void bindView(V view) {
    }
}
