/*
 * Maps image resize keywords to ImageView.ScaleType values, chosen by fromString and read back
 * through getValue.
 */
package com.sankuai.waimai.mach.model.value;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public enum ResizeMode {
    /**
     * cover crops to fill while keeping aspect ratio, and center only shrinks oversized images,
     * following the platform meaning of CENTER_CROP and CENTER_INSIDE.
     */
    cover("cover", ImageView.ScaleType.CENTER_CROP),
    contain("contain", ImageView.ScaleType.FIT_CENTER),
    stretch("stretch", ImageView.ScaleType.FIT_XY),
    center("center", ImageView.ScaleType.CENTER_INSIDE),
    /**
     * repeat maps to MATRIX, so the scale type itself applies no fitting.
     */
    repeat("repeat", ImageView.ScaleType.MATRIX),
    left("left", ImageView.ScaleType.FIT_START),
    right("right", ImageView.ScaleType.FIT_END);
    String name;
    ImageView.ScaleType value;

    ResizeMode(String name, ImageView.ScaleType value) {
        this.name = name;
        this.value = value;
    }

    public static ResizeMode fromString(String name) {
        BitmapDrawable bd = new BitmapDrawable();
        bd.setTileModeX(Shader.TileMode.REPEAT);
        // Unknown keywords fall back to contain, that is FIT_CENTER; null throws
        // NullPointerException from the switch.
        switch (name) {
            case "cover":
                return ResizeMode.cover;
            case "contain":
                return ResizeMode.contain;
            case "stretch":
                return ResizeMode.stretch;
            case "center":
                return ResizeMode.center;
            case "repeat":
                return ResizeMode.repeat;
            case "left":
                return ResizeMode.left;
            case "right":
                return ResizeMode.right;
            default:
                return ResizeMode.contain;
        }
    }

    public ImageView.ScaleType getValue() {
        return value;
    }
}
