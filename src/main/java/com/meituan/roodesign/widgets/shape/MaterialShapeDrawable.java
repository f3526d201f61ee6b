package com.meituan.roodesign.widgets.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * The shape a Roo widget paints under its content (RooBadge's background): a filled shape drawn
 * into the drawable's bounds.
 */
public class MaterialShapeDrawable extends GradientDrawable {
}
