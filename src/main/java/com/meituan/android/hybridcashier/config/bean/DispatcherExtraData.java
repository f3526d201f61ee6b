/*
 * Gson-mapped, Serializable record of three strings read from the JSON keys map_key, add_key and
 * default_value. @Keep holds the class and its fields through code shrinking, so the reflective
 * mapping still finds them.
 */
package com.meituan.android.hybridcashier.config.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paladin.PaladinResources;

import java.io.Serializable;

@Keep
public class DispatcherExtraData implements Serializable {
    private static final long serialVersionUID = 8528163646052397840L;
    static {
        PaladinResources.register("143c362f57b99448146953c70c8e2c95");
    }
    @SerializedName("map_key")
    public String mapKey;
    @SerializedName("add_key")
    public String addKey;
    @SerializedName("default_value")
    public String value;//值
}
