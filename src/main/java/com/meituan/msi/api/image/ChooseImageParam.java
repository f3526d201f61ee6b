package com.meituan.msi.api.image;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

/** chooseImage: how many, original and/or compressed, from album or camera, and the app's own options. */
@MsiSupport
public class ChooseImageParam {
    public int count = 9;
    public List<String> sizeType;
    public List<String> sourceType;
    public boolean enableLivePhoto;
    public String doneButtonLabel;
    public MtParam _mt;

    /** The app's own options: keep the result in the sandbox, the items already chosen, the privacy token. */
    @MsiSupport
    public static class MtParam {
        public boolean saveToSandbox;
        public List<String> selectedIdentifiers;
        public String sceneToken;
    }
}
