/*
 * A mutable holder for the values of one Babel report. BabelLogDispatcher and BabelLogReporter
 * read its public fields directly, and they treat null boxed fields and null or empty strings as
 * unset.
 */
package com.sankuai.meituan.mapfoundation.babel;

import java.util.HashMap;

/**
 * Babel Model
 */
public final class BabelModel {

    /**
     * log is passed to the Log.Builder constructor, and tag and option are applied even when null.
     */
    public String log;
    public HashMap option;
    public String tag;
    public String reportChannel;
    public String token;
    public Double value;
    public Boolean isLv4Local;
    public Boolean isNewLog;
    public Boolean isGeneralChannelStatus;
    public Boolean isEnabled;

    @Override
    public String toString() {
        // isEnabled is not printed, while ts, details and raw always print as null.
        return "BabelModel{" +
                "log='" + log + '\'' +
                ", option=" + option +
                ", tag='" + tag + '\'' +
                ", reportChannel='" + reportChannel + '\'' +
                ", ts=" + null +
                ", token='" + token + '\'' +
                ", value=" + value +
                ", details='" + null + '\'' +
                ", raw='" + null + '\'' +
                ", isLv4Local=" + isLv4Local +
                ", isNewLog=" + isNewLog +
                ", isGeneralChannelStatus=" + isGeneralChannelStatus +
                '}';
    }
}
