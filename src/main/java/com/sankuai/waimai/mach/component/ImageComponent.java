/*
 * Maps a component's attribute map onto a MachImageView. parseAttributes stores "source" and
 * "loop" from the entries, turns a valid "resize-mode" into a scale type, then calls the helper's
 * prepare. bindView later pushes those fields into the view, starts the image load, and sets or
 * clears a tint color taken from the helper. The fields bindView reads are set only by
 * parseAttributes, so without that step they stay null or zero.
 */
package com.sankuai.waimai.mach.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sankuai.waimai.mach.component.base.MachComponent;
import com.sankuai.waimai.mach.imageloader.ImageLoadHelper;
import com.sankuai.waimai.mach.imageloader.ImageLoadRequest;
import com.sankuai.waimai.mach.model.value.ResizeMode;
import com.sankuai.waimai.mach.utils.NumberParser;
import com.sankuai.waimai.mach.widget.MachImageView;

import java.util.Iterator;
import java.util.Map;

public class ImageComponent extends MachComponent<MachImageView> {

    private String source;
    /**
     * Null unless a valid "resize-mode" was parsed; a MATRIX value also turns on repeat in
     * bindView.
     */
    private ImageView.ScaleType mode;
    private int loop;

    private ImageLoadHelper imageLoadHelper = new ImageLoadHelper(this);

    @Override
    public void parseAttributes() {
        Map<String, Object> attrs = getAttributes();
        if (attrs != null && !attrs.isEmpty()) {

            Iterator<Map.Entry<String, Object>> iterator = attrs.entrySet().iterator();

            while (iterator.hasNext()) {

                Map.Entry<String, Object> next = iterator.next();
                applyProperty(next);
            }

        }

        String resizeMode = getAttribute("resize-mode");
        if (isValidValue(resizeMode)) {
            mode = ResizeMode.fromString(resizeMode).getValue();
        }
        imageLoadHelper.prepare();

    }

    private void applyProperty(Map.Entry<String, Object> next) {

        String key = next.getKey();
        // A null value becomes the empty string, so the cases below store "" instead of throwing
        // on toString.
        String value = next.getValue() == null ? "" : next.getValue().toString();

        switch (key) {
            case "source":
                this.source = value;
                break;
            case "loop":
                // The cast narrows the parsed number to an int.
                this.loop = (int) NumberParser.parseNumber(value);
                break;
            default:
                break;
        }

    }

    @Override
    public void bindView(MachImageView machImageView) {
        super.bindView(machImageView);

        machImageView.setSource(source);
        machImageView.setRepeat(mode == ImageView.ScaleType.MATRIX);
        machImageView.setLoopCount(loop);

        imageLoadHelper.load(new ImageLoadRequest(getMachContext().getActivity(), machImageView));

        // With no parsed resize-mode, the view keeps whatever scale type it already had.
        if (mode != null) {
            machImageView.setScaleType(mode);
        }

        // Color.parseColor throws IllegalArgumentException on a color string it cannot parse, and
        // the catch then leaves the view's current filter in place.
        try {
            if (TextUtils.isEmpty(imageLoadHelper.getTintColor())) {
                machImageView.clearColorFilter();
            } else {
                machImageView.setColorFilter(Color.parseColor(imageLoadHelper.getTintColor()));
            }
        } catch (Exception e) {
            // 忽略
        }
    }

    @NonNull
    @Override
    public MachImageView createView(Context context) {
        return new MachImageView(context);
    }
}
