/*
 * Holds several identity and channel strings plus an optional tag map, and converts them to and
 * from a flat JSON string. toJson writes each field under a fixed key and stores the tag map as an
 * encoded string. fromJson reads the same keys back, turns absent ones into empty strings, and
 * rebuilds the map from that string. Neither method throws, because both return null on any
 * failure.
 */
package com.meituan.android.common.statistics;

import android.text.TextUtils;

import com.meituan.android.common.statistics.utils.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用来传递环境变量
 * 包含uuid、msid、lch和appName
 */
@Deprecated
public class LxEnvironment {
    private String unionId;
    private String uuid;
    private String dpId;
    private String msid;
    private String appMsid;
    private String lch;
    private String appName;
    private Map<String, Object> tag;


    public LxEnvironment() {
    }

    public String getAppMsid() {
        return appMsid;
    }

    public String getAppName() {
        return appName;
    }

    public String getDpid() {
        return dpId;
    }

    public String getLch() {
        return lch;
    }

    public String getMsid() {
        return msid;
    }

    public Map<String, Object> getTag() {
        return tag;
    }

    public String getUnionid() {
        return unionId;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * This value is written under the JSON key app_session.
     */
    public void setAppMsid(String appSession) {
        this.appMsid = appSession;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDpid(String dpid) {
        this.dpId = dpid;
    }

    public void setLch(String lch) {
        this.lch = lch;
    }

    public void setMsid(String msid) {
        this.msid = msid;
    }

    public void setTag(Map<String, Object> tag) {
        this.tag = tag;
    }

    public void setUnionid(String unionid) {
        this.unionId = unionid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    /**
     * This is the full constructor, which fromJson uses. The shorter constructor below leaves
     * appMsid null.
     */
    public LxEnvironment(String unionid, String uuid, String dpid, String msid, String appMsid, String lch, String appName, Map<String, Object> tag) {
        this.unionId = unionid;
        this.uuid = uuid;
        this.dpId = dpid;
        this.msid = msid;
        this.lch = lch;
        this.appName = appName;
        this.tag = tag;
        this.appMsid = appMsid;
    }

    public LxEnvironment(String unionid, String uuid, String dpid, String msid, String lch, String appName, Map<String, Object> tag) {
        this.unionId = unionid;
        this.uuid = uuid;
        this.dpId = dpid;
        this.msid = msid;
        this.lch = lch;
        this.appName = appName;
        this.tag = tag;
    }


    /**
     * 获得该实体的josn串
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the JSON. fromJson then reads them back as empty strings, not null.
            jsonObject.put("unionid", unionId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("dpid", dpId);
            jsonObject.put("msid", msid);
            jsonObject.put("app_session", appMsid);
            jsonObject.put("lch", lch);
            jsonObject.put("appName", appName);
            // The tag map is stored as the value returned by JsonUtil.mapToJSONString. fromJson
            // later reads it with optString and parses it as a JSON object.
            if (null != tag) {
                jsonObject.put("tag", JsonUtil.mapToJSONString(tag));
            }
            return jsonObject.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 从json中解析出LxEnvironment
     * 若json为空或解析失败
     * 则返回null
     */
    public static LxEnvironment fromJson(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(s);
            // optString also returns non-string values, such as numbers, in their text form.
            String unionId = jsonObject.optString("unionid", "");
            String uuid = jsonObject.optString("uuid", "");
            String dpid = jsonObject.optString("dpid", "");
            String msid = jsonObject.optString("msid", "");
            String appMsid = jsonObject.optString("app_session", "");
            String lch = jsonObject.optString("lch", "");
            String appName = jsonObject.optString("appName", "");
            String temp = jsonObject.optString("tag", "");

            Map<String, Object> tag = null;
            // A tag that fails to parse is dropped without error, so tag stays null while the
            // other fields are still returned.
            if (!TextUtils.isEmpty(temp)) {
                try {
                    tag = JsonUtil.toMap(new JSONObject(temp));
                } catch (Throwable e) {
                }
            }
            return new LxEnvironment(unionId, uuid, dpid, msid, appMsid, lch, appName, tag);
        } catch (Throwable e) {
            return null;
        }
    }
}
