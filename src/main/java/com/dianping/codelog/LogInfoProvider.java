package com.dianping.codelog;

import org.json.JSONObject;

/**
 * What the code log adds to each entry: the device's uuid, the app's code string and extra fields.
 */
public interface LogInfoProvider {
    String getUuid();

    String getCodeString();

    JSONObject getExtraInfo();
}
