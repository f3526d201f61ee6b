/*
 * Gson-mapped holder for persisted render data: a component name, a precashier id and scene, and
 * untyped props. The fields are set only through deserialization and are read back through the
 * getters.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PersistRenderDataParams {

    @SerializedName("componentName")
    private String componentName;

    @SerializedName("precashierId")
    private String precashierId;

    @SerializedName("precashierScene")
    private String precashierScene;

    /**
     * The field is declared as Object, so Gson fills it with whatever structure the JSON holds,
     * such as a map for a JSON object or a list for an array.
     */
    @SerializedName("props")
    private Object props;

    public String getComponentName() {
        return componentName;
    }

    public String getPrecashierId() {
        return precashierId;
    }

    public String getPrecashierScene() {
        return precashierScene;
    }

    public Object getProps() {
        return props;
    }

}
