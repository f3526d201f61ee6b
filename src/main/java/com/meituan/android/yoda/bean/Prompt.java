package com.meituan.android.yoda.bean;

/** The "prompt" of a verification page: the organisation and app it verifies for, and its texts. */
public final class Prompt {
    public String orgId;
    public String appId;
    public CustomHint customHint;
}
