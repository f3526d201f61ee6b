// STAND-IN for the media player options of the web container's media widget (not served by any registry); MediaWidget reads them.
package com.sankuai.titans.widget;

import java.util.ArrayList;
import java.util.List;

public class PlayerBuilder {
    List<String> assets = new ArrayList<>();
    int firstAssetIndex;
    boolean showIndicate;
    boolean showExitAnimate;
    boolean showDownload;

    public PlayerBuilder assets(List<String> assets) {
        this.assets = assets == null ? new ArrayList<String>() : assets;
        return this;
    }

    public PlayerBuilder firstAssetIndex(int index) {
        this.firstAssetIndex = index;
        return this;
    }

    public PlayerBuilder showIndicate(boolean show) {
        this.showIndicate = show;
        return this;
    }

    public PlayerBuilder showExitAnimate(boolean show) {
        this.showExitAnimate = show;
        return this;
    }

    public PlayerBuilder showDownload(boolean show) {
        this.showDownload = show;
        return this;
    }
}
