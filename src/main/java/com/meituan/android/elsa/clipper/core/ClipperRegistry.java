/*
 * Keeps a shared list of three plugin instances, added once when the class initializes. init only
 * passes the context and listener to SoResourceLoader.loadSo.
 */
package com.meituan.android.elsa.clipper.core;

import android.content.Context;

import com.meituan.android.elsa.clipper.resourceloader.SoResourceLoader;
import com.meituan.elsa.intf.resource.ResourceLoadListener;

import java.util.ArrayList;

public final class ClipperRegistry {
    public static final ArrayList clippers = new ArrayList<>();

    static {
        clippers.add(new ClipperPluginA());
        clippers.add(new ClipperPluginB());
        clippers.add(new ClipperPluginC());
    }

    public static void init(Context context, ResourceLoadListener listener) {
        SoResourceLoader.loadSo(context, listener);
    }

    /**
     * The three plugin classes have no members and serve only as the entries in clippers.
     */
    public static final class ClipperPluginA {
    }

    public static final class ClipperPluginB {
    }

    public static final class ClipperPluginC {
    }

}
