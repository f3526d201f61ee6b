package com.meituan.mtmap.rendersdk.style.source;

import java.util.HashMap;

/** Map renderer stand-in (not rebuilt): the options of a GeoJSON source, by name. */
public class GeoJsonOptions extends HashMap<String, Object> {
}
