package com.meituan.passport.pojo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who asks for a logout and why: the calling component, the scene data of the request (a plain
 * reason, a failing native url, or a mini-program / msi container) and extra key-values.
 */
public class LogoutInfo {
    private final String componentName;
    private final ExtraInfo extraInfo;
    private final Map<String, String> extraMap;

    public LogoutInfo(String componentName, ExtraInfo extraInfo, Map<String, String> extraMap) {
        this.componentName = componentName;
        this.extraInfo = extraInfo;
        this.extraMap = extraMap == null ? new HashMap<String, String>() : extraMap;
    }

    public String getComponentName() {
        return componentName;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    /** The scene of the logout, taken from the kind of its data; -1 when there is none. */
    public int getLogoutScene() {
        return extraInfo == null ? -1 : extraInfo.scene();
    }

    /** The scene data and the extra key-values as one json string. */
    public String getLogoutExtraInfo() {
        JSONObject json = new JSONObject();
        try {
            if (extraInfo != null) {
                extraInfo.writeTo(json);
            }
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /** The scene data of a logout request. */
    public abstract static class ExtraInfo {
        abstract int scene();

        abstract void writeTo(JSONObject json) throws JSONException;
    }

    /** A logout that a component asks for with a reason of its own. */
    public static class DefaultData extends ExtraInfo {
        public final String reason;

        public DefaultData(String reason) {
            this.reason = reason;
        }

        @Override
        int scene() {
            return 0;
        }

        @Override
        void writeTo(JSONObject json) throws JSONException {
            json.put("reason", reason);
        }
    }

    /** A logout forced by a native request whose answer said the login is no longer valid. */
    public static class NativeUrlData extends ExtraInfo {
        public final String url;
        public final int code;

        public NativeUrlData(String url, int code) {
            this.url = url;
            this.code = code;
        }

        @Override
        int scene() {
            return 1;
        }

        @Override
        void writeTo(JSONObject json) throws JSONException {
            json.put("url", url);
            json.put("code", code);
        }
    }

    /** A logout asked for by a mini program. */
    public static class MMPData extends ExtraInfo {
        public final String bizIdentifier;
        public final String customData;

        public MMPData(String bizIdentifier, String customData) {
            this.bizIdentifier = bizIdentifier;
            this.customData = customData;
        }

        @Override
        int scene() {
            return 2;
        }

        @Override
        void writeTo(JSONObject json) throws JSONException {
            json.put("bizIdentifier", bizIdentifier);
            json.put("customData", customData);
        }
    }

    /** A logout asked for through an msi container api. */
    public static class MSIData extends ExtraInfo {
        public final String containerName;
        public final String bizIdentifier;
        public final String customData;

        public MSIData(String containerName, String bizIdentifier, String customData) {
            this.containerName = containerName;
            this.bizIdentifier = bizIdentifier;
            this.customData = customData;
        }

        @Override
        int scene() {
            return 3;
        }

        @Override
        void writeTo(JSONObject json) throws JSONException {
            json.put("containerName", containerName);
            json.put("bizIdentifier", bizIdentifier);
            json.put("customData", customData);
        }
    }
}
