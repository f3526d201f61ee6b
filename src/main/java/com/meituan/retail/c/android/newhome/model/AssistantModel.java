package com.meituan.retail.c.android.newhome.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The store assistant's tool box: the entries shown under the home's title bar. */
public class AssistantModel implements Serializable {
    @SerializedName("assistants")
    public List<Assistant> assistants;

    public static class Assistant implements Serializable {
        @SerializedName("assistantName")
        public String assistantName;
        @SerializedName("imgURL")
        public String imgURL;
        @SerializedName("scheme")
        public String scheme;
        @SerializedName("reportId")
        public String reportId;
        @SerializedName("steamBubble")
        public String steamBubble;
        /** A blank entry that only fills a row of the grid. */
        public transient boolean placeHolder;

        public Assistant() {
        }

        public Assistant(boolean placeHolder) {
            this.placeHolder = placeHolder;
        }
    }
}
