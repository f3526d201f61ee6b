/*
 * Stores the code, score and name for one algorithm and renders them as a JSON object.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单项检测结果
 */
@Keep
public class PartInspectResult {
    /**
     * 结果状态码
     */
    public int code;
    /**
     * 结果分值
     */
    public float score;

    /**
     * 算法名字
     */
    public String name;

    /**
     * A JSONException stops filling at that field, and the partly filled object is still returned;
     * put throws for a non-finite score, so a NaN score leaves out both score and name.
     */
    public JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("score", score);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "PartInspectResult{" +
                "code=" + code +
                ", score=" + score +
                ", name='" + name + '\'' +
                '}';
    }
}
