package com.sankuai.android.share.keymodule.shareChannel.password.bean;

import androidx.annotation.Keep;

/**
 * The share server's answer to the password dialog's carpet request: its code and the card to
 * show (its image).
 */
@Keep
public class IndexCarpetData {
    public int code;
    public String msg;
    public Data data;

    @Keep
    public static class Data {
        public String image;
    }
}
