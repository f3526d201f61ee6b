// Stand-in for the map render engine's load flag (a native renderer, not rebuilt): the engine side
// of InnerInitializer.setSoLoaded.
package com.meituan.mtmap.engine;

import com.meituan.mtmap.rendersdk.InnerInitializer;

public final class InitializeUtils {

    private InitializeUtils() {
    }

    public static void renderSetSoLoaded(boolean loaded) {
        InnerInitializer.setSoLoaded(loaded);
    }
}
