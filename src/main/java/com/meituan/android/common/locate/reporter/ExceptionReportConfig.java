/*
 * Holds exception-reporting switches read from a JSON object stored in shared preferences under
 * EXCEPTION_REPORT_CONFIG. A singleton loads them on first use through the application context
 * from ContextProvider, and parseExceptionReportConfig later applies new JSON and hands its text
 * to a preferences editor. Only keys present in the JSON change a field, so absent keys keep their
 * earlier values. isOpenThrowException turns the throw level and code list into a per-code
 * decision, and isOpenReportException combines the two reporting flags.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;
import com.meituan.android.common.locate.provider.ContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionReportConfig {
    public static final String EXCEPTION_REPORT_CONFIG = "exception_report_config";

    private static ExceptionReportConfig instance = null;

    private String mStrJson = "";

    private static final String IS_OPEN_LOGAN_REPORT_EXCEPTION = "is_open_logan_report_exception";
    private static final boolean IS_OPEN_LOGAN_REPORT_EXCEPTION_DEFAULT = false;
    private boolean isOpenLoganReportException = IS_OPEN_LOGAN_REPORT_EXCEPTION_DEFAULT;

    private static final String IS_OPEN_BABEL_REPORT_EXCEPTION = "is_open_babel_report_exception";
    private static final boolean IS_OPEN_BABEL_REPORT_EXCEPTION_DEFAULT = false;
    private boolean isOpenBabelReportException = IS_OPEN_BABEL_REPORT_EXCEPTION_DEFAULT;

    //  抛出异常的级别
    //  0：不抛出；1：仅对throwExceptionInfo中包含的code抛出；2：直接抛出
    private static final String THROW_EXCEPTION_LEVEL = "throw_exception_level";
    private static final int THROW_EXCEPTION_LEVEL_DEFAULT = 0;
    private int throwExceptionLevel = THROW_EXCEPTION_LEVEL_DEFAULT;

    // 测试需要抛异常的code集合
    private static final String THROW_EXCEPTION_INFO = "throw_exception_info";
    private static final String THROW_EXCEPTION_INFO_DEFAULT = "";
    private String throwExceptionInfo = THROW_EXCEPTION_INFO_DEFAULT;

    //精简上传logan
    private static final String IS_OPEN_SIMPLE_LOGAN = "is_open_simple_logan";
    private static final boolean IS_OPEN_SIMPLE_LOGAN_DEFAULT = false;
    private boolean isOpenSimpleLogan = IS_OPEN_SIMPLE_LOGAN_DEFAULT;

    public static ExceptionReportConfig getInstance() {
        if (instance == null) {
            synchronized (ExceptionReportConfig.class) {
                if (instance == null) {
                    instance = new ExceptionReportConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A null context, application context or preferences object leaves the fields at their
     * defaults. The instance is still cached in that case, so getInstance never rebuilds it.
     */
    private ExceptionReportConfig() {
        Context context = ContextProvider.getContext();

        if (context == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }

        SharedPreferences preferences = ConfigCenter.getSharePreference(applicationContext);
        if (preferences == null) {
            return;
        }
        initManagerConfig(preferences);
    }

    /**
     * An empty stored value keeps the defaults. Malformed JSON is logged through
     * LocateLogUtil.log2Logan at level 3 and also keeps the defaults.
     */
    private void initManagerConfig(SharedPreferences preferences) {
        mStrJson = preferences.getString(EXCEPTION_REPORT_CONFIG, "");
        if ("".equals(mStrJson)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(mStrJson);
        } catch (JSONException e) {
            LocateLogUtil.log2Logan(EXCEPTION_REPORT_CONFIG + " new json exception", 3);
            return;
        }
        parseManagerConfig(json);
    }

    /**
     * Each field is set only when its key exists, so a partial update leaves the other switches as
     * they were. A present key whose value cannot be read as the expected type still gets the
     * declared default through optBoolean, optInt or optString.
     */
    private void parseManagerConfig(JSONObject json) {
        if (null == json) {
            return;
        }
        if (json.has(IS_OPEN_LOGAN_REPORT_EXCEPTION)){
            isOpenLoganReportException = json.optBoolean(IS_OPEN_LOGAN_REPORT_EXCEPTION,
                    IS_OPEN_LOGAN_REPORT_EXCEPTION_DEFAULT);
        }
        if (json.has(IS_OPEN_BABEL_REPORT_EXCEPTION)){
            isOpenBabelReportException =json.optBoolean(IS_OPEN_BABEL_REPORT_EXCEPTION,
                    IS_OPEN_BABEL_REPORT_EXCEPTION_DEFAULT);
        }

        if (json.has(IS_OPEN_SIMPLE_LOGAN)){
            isOpenSimpleLogan = json.optBoolean(IS_OPEN_SIMPLE_LOGAN,
                    IS_OPEN_SIMPLE_LOGAN_DEFAULT);
        }

        if (json.has(THROW_EXCEPTION_LEVEL)){
            throwExceptionLevel = json.optInt(THROW_EXCEPTION_LEVEL, THROW_EXCEPTION_LEVEL_DEFAULT);
        }
        if (json.has(THROW_EXCEPTION_INFO)){
            throwExceptionInfo = json.optString(THROW_EXCEPTION_INFO, THROW_EXCEPTION_INFO_DEFAULT);
        }
    }

    /**
     *  是否对该code抛出异常
     */
    public boolean isOpenThrowException(String code){
        // Level 2 returns true for any code. Level 1 returns whether the code occurs within the
        // throw_exception_info text; for example, info "1001,1002" with code "1002" gives true.
        // Level 0, and any other value, gives false.
        if (throwExceptionLevel == 1 || throwExceptionLevel == 2){
            if (throwExceptionLevel == 2) return true;
            if (throwExceptionLevel == 1 && throwExceptionInfo!=null){
                return throwExceptionInfo.contains(code);
            }
        }
        return false;
    }
    /**
     * 解析异常打点配置
     */
    public void parseExceptionReportConfig(JSONObject json, SharedPreferences.Editor edit) {
        if (null == json) {
            return;
        }
        mStrJson = json.toString();
        parseManagerConfig(json);
        // The editor is only written to here; the caller must commit or apply it for the value to
        // be stored.
        edit.putString(EXCEPTION_REPORT_CONFIG, mStrJson);
    }

    /**
     * 是否开启babel异常打点，默认关闭
     */
    public boolean isOpenBabelReportException() {
        return isOpenBabelReportException;
    }

    /**
     * 是否开启logan异常收集，默认关闭
     */
    public boolean isOpenLoganReportException() {
        return isOpenLoganReportException;
    }

    /**
     * 是否开启logan或babel异常收集与打点
     */
    public boolean isOpenReportException(){
        return isOpenBabelReportException || isOpenLoganReportException;
    }

    /**
     * 是否开启精简日志
     */
    public boolean isOpenSimpleLogan() { return isOpenSimpleLogan; }
}
