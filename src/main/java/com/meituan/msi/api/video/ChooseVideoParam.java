package com.meituan.msi.api.video;

import com.meituan.msi.annotations.MsiSupport;

/** chooseVideo: album or camera, shortest and longest length, camera side, whether to compress. */
@MsiSupport
public class ChooseVideoParam {
    public String[] sourceType;
    public int minDuration;
    public int maxDuration = 60;
    public String camera = "back";
    public boolean compressed = true;
    public String doneButtonLabel;
    public MtParam _mt;

    /** The app's own options: keep the result in the sandbox, the recording quality, the privacy token. */
    @MsiSupport
    public static class MtParam {
        public boolean saveToSandbox;
        public String videoResolution;
        public String sceneToken;
    }
}
