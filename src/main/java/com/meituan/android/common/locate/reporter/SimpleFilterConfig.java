/*
 * Holds a process-wide switch that decides whether simple filtering is turned off for a given
 * business id. On the first getInstance call, the constructor reads a JSON string from the
 * ConfigCenter shared preferences and parses its level and bizkeys fields. Later calls to the
 * public parseSimpleFilterConfig overlay those fields from a new JSONObject and stage the raw JSON
 * in the caller's editor, so a later start reloads it. isCloseSimpleFilter answers from the level:
 * 1 checks the key list, 2 closes filtering for every id, and any other value leaves filtering on.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleFilterConfig {
  private static SimpleFilterConfig instance;
  public static final String SIMPLE_FILTER_CONFIG = "simple_filter_config";
  private String mStrJson = "";
  private static final String MANAGER_KEY = "bizkeys";
  private static final String TAG = "SimpleFilterConfig ";
  private static final String MANAGER_LEVEL = "level";
  private final int MANAGER_LEVEL_DEFAULT = 0; // 默认0
  private int mLevel = MANAGER_LEVEL_DEFAULT;
  private final String MANAGER_KEY_DEFAULT = "";
  private String mBizKeys = MANAGER_KEY_DEFAULT;

  private SimpleFilterConfig(Context context) {
    // A null context or application context leaves level 0 and empty keys, so isCloseSimpleFilter
    // returns false for every id.
    if (context != null && context.getApplicationContext() != null) {
      SharedPreferences sp = ConfigCenter.getSharePreference(context.getApplicationContext());
      if (sp == null) {
        return;
      }
      initManagerConfig(sp);
    }
  }

  /**
   * Double-checked lazy creation: only the context from the call that creates the instance is
   * used, and contexts passed later are ignored.
   */
  public static SimpleFilterConfig getInstance(Context context) {
    if (instance == null) {
      synchronized (SimpleFilterConfig.class) {
        if (instance == null) {
          instance = new SimpleFilterConfig(context);
        }
      }
    }

    return instance;
  }

  private void initManagerConfig(SharedPreferences sp) {
    mStrJson = sp.getString(SIMPLE_FILTER_CONFIG, "");
    // An empty stored string keeps the defaults; a malformed one is logged at level 3 and also
    // keeps them.
    if ("".equals(mStrJson)) {
      return;
    }

    JSONObject json;
    try {
      json = new JSONObject(mStrJson);
    } catch (JSONException e) {
      LocateLogUtil.log2Logan("simple filter new json exception", 3);
      return;
    }

    parseSimpleFilterConfig(json);
  }

  /**
   * 判断是否关闭简单过滤
   */
  public boolean isCloseSimpleFilter(String bizId) {
    if (mLevel != 1 && mLevel != 2) {
      return false;
    }
    if (mLevel == 1) {
      if (TextUtils.isEmpty(mBizKeys)) {
        return false;
      }
      // Wrapping both sides in commas forces whole-entry matching: with keys "a,bc", id "b"
      // becomes ",b,", which is not in ",a,bc,", so the result is false, while "bc" matches.
      String bizs = "," + mBizKeys + ",";
      String biz = "," + bizId + ",";
      return bizs.contains(biz);
    }
    if (mLevel == 2) {
      return true;
    }
    return false;
  }

  public void parseSimpleFilterConfig(JSONObject object, SharedPreferences.Editor edit) {
    if (object == null) {
      return;
    }
    mStrJson = object.toString();

    parseSimpleFilterConfig(object);

    // The editor is only filled here; committing or applying it is left to the caller.
    edit.putString(SIMPLE_FILTER_CONFIG, mStrJson);
  }

  private void parseSimpleFilterConfig(JSONObject object) {
    if (object == null) {
      return;
    }
    // Absent fields keep their earlier values instead of resetting, and optInt yields 0 for a
    // non-numeric level, which turns closing off.
    if (object.has(MANAGER_LEVEL)) {
      mLevel = object.optInt(MANAGER_LEVEL);
    }
    if (object.has(MANAGER_KEY)) {
      mBizKeys = object.optString(MANAGER_KEY);
    }
  }

  public String getKey() {
    return mBizKeys;
  }

  public int getLevel() {
    return mLevel;
  }
}
