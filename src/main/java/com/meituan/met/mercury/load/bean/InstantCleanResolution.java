/*
 * Holds a time, a description and a resolution code, each with plain getters and setters. The code
 * starts at -1 until it is set. Its source-only annotation marks which ints are meant for the code
 * field, with no runtime check.
 */
package com.meituan.met.mercury.load.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InstantCleanResolution {
    private long time;

    private String description;

    private @ResolutionCode
    int code = -1;

    public InstantCleanResolution() {

    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    public void setCode(@ResolutionCode int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolutionCode {
    }
}
