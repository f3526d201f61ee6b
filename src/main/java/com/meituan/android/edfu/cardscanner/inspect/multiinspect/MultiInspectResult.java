/*
 * Collects one detection pass: an overall code, a type, an optional image and a map of
 * per-algorithm results keyed by algorithm id. The whole result can be rendered as JSON for
 * logging.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测结果
 */

@Keep
public class MultiInspectResult {
    /**
     * 检测OCR识别图
     */
    public Bitmap image;
    /**
     * 类型
     */
    public int type;
    /**
     * 结果整体状态码
     */
    public int code;
    /**
     * 错误提示信息
     */
    public String message;
    /**
     * 逐个算法的检测结果
     */
    public Map<Integer, PartInspectResult> result;

    /**
     * Creates the map on first use. The name comes from LocalAlgorithm.parse, so an unknown id is
     * stored under the name NONE, and a repeated id replaces the earlier entry.
     */
    public void appendResult(int id, int code, float score) {
        if (result == null) {
            result = new HashMap<>();
        }
        PartInspectResult partResult = new PartInspectResult();
        partResult.code = code;
        partResult.score = score;
        LocalAlgorithm algorithm = LocalAlgorithm.parse(id);
        partResult.name = algorithm.name();
        result.put(id, partResult);
    }


    /**
     * Builds {"code":...,"algorithms":[{"15":{...}},...]} with one single-key object per entry, in
     * HashMap iteration order; "algorithms" is absent when nothing was appended, and on a JSON
     * error the stack trace is printed and the partly built object is returned.
     */
    public String getMsgForCvLog(){
        JSONObject object = new JSONObject();

        try {
            object.put("code", code);
            if (this.result != null) {
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<Integer, PartInspectResult> entry : this.result.entrySet()) {

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put(String.valueOf(entry.getKey()), entry.getValue().getJSONObject());

                    jsonArray.put(jsonObject);
                }
                object.put("algorithms", jsonArray);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public String toString() {
        return "MultiInspectResult{" +
                "image=" + image +
                ", type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }


}
