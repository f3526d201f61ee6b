/*
 * Gson-mapped parameters of the screen-capture bridge call: a bid string, a lab string map and
 * nested capture options. NeoCaptureJsHandler reads all three through the getters.
 */
package com.meituan.android.neohybrid.capture;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.util.Map;

@JsonBean
public class CaptureBean {
    @SerializedName("bid")
    private String bid;

    @SerializedName("lab")
    private Map<String, String> lab;

    /**
     * The JSON key capture_options maps to the nested CaptureMeasure object.
     */
    @SerializedName("capture_options")
    private CaptureMeasure captureMeasure;

    static {
        com.meituan.android.paladin.Paladin.record("dbcdbb33d702f49fd4fb7060295c1464");
    }

    public String getBid() {
        return bid;
    }

    public Map<String, String> getLab() {
        return lab;
    }

    public CaptureMeasure getCaptureMeasure() {
        return captureMeasure;
    }
}
