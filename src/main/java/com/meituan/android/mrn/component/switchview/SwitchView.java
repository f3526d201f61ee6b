package com.meituan.android.mrn.component.switchview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Switch;

/** The (deprecated) MRN switch: a platform switch with JS-set value, state and colours. */
public class SwitchView extends Switch {
    private Integer tintColor;
    private Integer onTintColor;

    public SwitchView(Context context) {
        super(context);
    }

    public void setValue(boolean value) {
        setChecked(value);
    }

    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }

    /** Track colour when off; null keeps the theme's. */
    public void setTintColor(Integer color) {
        tintColor = color;
        applyTrackTint();
    }

    /** Track colour when on; null keeps the theme's. */
    public void setOnTintColor(Integer color) {
        onTintColor = color;
        applyTrackTint();
    }

    public void setThumbTintColor(Integer color) {
        setThumbTintList(color == null ? null : ColorStateList.valueOf(color));
    }

    private void applyTrackTint() {
        if (tintColor == null && onTintColor == null) {
            setTrackTintList(null);
            return;
        }
        int off = tintColor != null ? tintColor : onTintColor;
        int on = onTintColor != null ? onTintColor : tintColor;
        setTrackTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{on, off}));
    }
}
