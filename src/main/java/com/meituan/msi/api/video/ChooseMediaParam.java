package com.meituan.msi.api.video;

import com.meituan.msi.annotations.MsiSupport;

/** chooseMedia: how many, images and/or videos, from album or camera, length, camera side and quality. */
@MsiSupport
public class ChooseMediaParam {
    public int count = 9;
    public String[] mediaType;
    public String[] sourceType;
    public int maxDuration = 10;
    public String[] sizeType;
    public String camera = "back";
    public String resolution;
    public boolean enableLivePhoto;
    public String doneButtonLabel;
    public MtParam _mt;

    /** The app's own options: keep the result in the sandbox, the privacy token. */
    @MsiSupport
    public static class MtParam {
        public boolean saveToSandbox;
        public String sceneToken;
        /** Whether the photos' location is wanted (asks Media.Location), and whether it was granted. */
        public boolean needMediaLocation;
        public boolean withMediaLocationResult;
    }
}
