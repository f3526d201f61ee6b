/*
 * Describes one adjustment to an effect as a parameter name and float value, plus a resource path
 * and shader id, and turns the name and value into a one-entry JSON string in getOperation.
 */
package com.meituan.elsa.bean.effect;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个动效结构体
 * 参数说明如下：
 * {@link #getParamName()} 动效中的参数名字，用来标识不同调节项的字符串；
 * {@link #getParamValue()} 动效中的参数实际值，由界面调节传入；
 */
@Keep
public class ElsaEffectInfo {

    public String paramName;

    public float paramValue;


    public String resourcePath;
    public String shaderId;

    /**
     * 用JSON来描述这一个操作
     */
    public String getOperation() {
        // With no name there is no key to write, so an empty string is returned instead of JSON.
        if (paramName == null) {
            return "";
        }
        JSONObject operation = new JSONObject();
        try {
            // The float widens to double, e.g. name "smooth" with 0.5f gives {"smooth":0.5};
            // JSONObject rejects NaN or infinite values, and that JSONException is rethrown
            // unchecked.
            operation.put(paramName, paramValue);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return operation.toString();
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamName(float paramValue) {
        this.paramValue = paramValue;
    }

    public String getParamName() {
        return paramName;
    }


    public float getParamValue() {
        return paramValue;
    }

    public String getShaderId() {
        return shaderId;
    }

    public void setShaderId(String shaderId) {
        this.shaderId = shaderId;
    }
}
