package com.meituan.android.common.aidata.resources.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One rule of a downloaded rule resource: its id and name. */
public class CepBean {
    public String id;
    public String name;

    /** The rules of a resource file: a JSON array of {"id", "name"} objects. */
    public static List<CepBean> parseList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<CepBean> beans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            CepBean bean = new CepBean();
            bean.id = item.optString("id");
            bean.name = item.optString("name");
            beans.add(bean);
        }
        return beans;
    }
}
