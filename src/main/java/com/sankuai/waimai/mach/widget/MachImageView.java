package com.sankuai.waimai.mach.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image view of a Mach image tag: the image url it shows, whether the image repeats to fill it
 * and how many times an animated image plays.
 */
public class MachImageView extends ImageView {
    private String source;
    private boolean repeat;
    private int loopCount;

    public MachImageView(Context context) {
        super(context);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
