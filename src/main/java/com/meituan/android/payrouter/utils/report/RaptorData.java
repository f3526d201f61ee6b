/*
 * Holds the Raptor part of one report: a command naming the stage and a custom map that
 * RouterReportData fills with the same extras as the LX part. It is built only through the nested
 * builder, whose build returns the instance it edited rather than a copy.
 */
package com.meituan.android.payrouter.utils.report;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Raptor的相关数据
 */
@Keep
public class RaptorData implements Serializable {
    private String command;
    /**
     * Created empty so RouterReportData can put into it without a null check.
     */
    private Map<String, Object> custom = new HashMap<>();

    private RaptorData() {
    }

    public String getCommand() {
        return command;
    }

    public Map<String, Object> getCustom() {
        return custom;
    }

    public static RaptorDataBuilder builder() {
        return new RaptorDataBuilder();
    }

    public static RaptorDataBuilder command(String command) {
        RaptorDataBuilder raptorDataBuilder = RaptorData.builder();
        raptorDataBuilder.data.command = command;
        return raptorDataBuilder;
    }

    public static RaptorDataBuilder builder(RaptorData data) {
        return new RaptorDataBuilder(data);
    }

    public static final class RaptorDataBuilder {
        public final RaptorData data;

        public RaptorDataBuilder() {
            data = new RaptorData();
        }

        /**
         * Wraps the given object so later edits change it in place; null gets a fresh instance.
         */
        public RaptorDataBuilder(RaptorData data) {
            if (data == null) {
                this.data = new RaptorData();
            } else {
                this.data = data;
            }
        }

        /**
         * 生成Raptor相关数据
         */
        public RaptorData build() {
            return data;
        }
    }
}
