/*
 * Response holder for the face-open apply call. It holds a string code and message, plus nested
 * data with a request code, an action and a jump URL.
 */
package com.meituan.passport.pojo.response;

import com.meituan.android.paladin.PaladinEntry;

public class FaceOpenApplyResult {
    static{
        PaladinEntry.record("25cf85efdab400bc627ea1be432a266a");
    }

    public String type;
    public String code;
    public String msg;
    public RealData data;

    public class RealData {
        public String requestCode;
        public String action;
        public String jumpUrl;
    }
}
