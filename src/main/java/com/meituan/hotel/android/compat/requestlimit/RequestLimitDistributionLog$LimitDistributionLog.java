/*
 * A plain record of one component's limit setup (business, name, type, level and strategy), with a
 * list of float operation values that starts empty.
 */
package com.meituan.hotel.android.compat.requestlimit;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
class RequestLimitDistributionLog$LimitDistributionLog {

    public String biz, name, type;

    public String limitStrategy;

    public String limitLevel;

    public ArrayList<Float> opers = new ArrayList();

    /**
     * The parameters take limitLevel before limitStrategy, the reverse of the field order, so
     * arguments must follow this signature.
     */
    public RequestLimitDistributionLog$LimitDistributionLog(String biz, String name, String type, String limitLevel, String limitStrategy) {
        this.biz = biz;
        this.name = name;
        this.type = type;
        this.limitStrategy = limitStrategy;
        this.limitLevel = limitLevel;
    }
}
