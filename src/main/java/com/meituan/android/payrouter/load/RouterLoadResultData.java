/*
 * Serializable result of an adapter load: a LoadResultCode plus an optional message, downgrade
 * target and extra map. Each constructor sets a different subset of these fields and leaves the
 * rest null. The setters for the code, downgrade data and map return this so they can be chained,
 * while the message is fixed at construction.
 */
package com.meituan.android.payrouter.load;

import androidx.annotation.Keep;

import com.meituan.android.common.weaver.impl.NetworkUtils;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class RouterLoadResultData implements Serializable {
    private static final long serialVersionUID = -3843966507093513871L;

    @Keep
    public enum LoadResultCode {
        ROUTER_LOAD_SUCCESS,
        ROUTER_LOAD_FAIL,
        ROUTER_LOAD_DOWNGRADE
    }

    private LoadResultCode resultCode;
    private String msg;
    private RouterDowngradeData downGradeData;
    /**
     * Extra key-value data; for the object to serialize, every value stored here must itself be
     * Serializable, or writing fails with NotSerializableException.
     */
    private HashMap<String, Object> map;

    /**
     * Message-only form, used by build and by RouterLoadModule when invoke throws; in that case
     * msg is the exception message and may be null.
     */
    public RouterLoadResultData(LoadResultCode resultCode, String msg) {
        NetworkUtils.traceEntry("RouterLoadResultData", "constructor4");
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public RouterLoadResultData(LoadResultCode resultCode, HashMap<String, Object> map) {
        NetworkUtils.traceEntry("RouterLoadResultData", "constructor3");
        this.resultCode = resultCode;
        this.map = map;
    }

    public RouterLoadResultData(LoadResultCode resultCode, String msg, RouterDowngradeData downGradeData, HashMap<String, Object> map) {
        NetworkUtils.traceEntry("RouterLoadResultData", "constructor2");
        this.resultCode = resultCode;
        this.msg = msg;
        this.downGradeData = downGradeData;
        this.map = map;
    }

    /**
     * Downgrade form without a map; the map stays null, so callers of getMap must handle null.
     */
    public RouterLoadResultData(LoadResultCode resultCode, String msg, RouterDowngradeData downGradeData) {
        NetworkUtils.traceEntry("RouterLoadResultData", "constructor1");
        this.resultCode = resultCode;
        this.msg = msg;
        this.downGradeData = downGradeData;
    }

    /**
     * Static shortcut for the code-and-message constructor; downgrade data and map stay null.
     */
    public static RouterLoadResultData build(LoadResultCode loadResultCode, String msg) {
        NetworkUtils.traceEntry("RouterLoadResultData", "build");
        return new RouterLoadResultData(loadResultCode, msg);
    }

    public RouterDowngradeData getDowngradeData() {
        NetworkUtils.traceEntry("RouterLoadResultData", "getDowngradeData");
        return this.downGradeData;
    }

    public HashMap<String, Object> getMap() {
        NetworkUtils.traceEntry("RouterLoadResultData", "getMap");
        return this.map;
    }

    public String getMsg() {
        NetworkUtils.traceEntry("RouterLoadResultData", "getMsg");
        return this.msg;
    }

    public LoadResultCode getResultCode() {
        NetworkUtils.traceEntry("RouterLoadResultData", "getResultCode");
        return this.resultCode;
    }

    /**
     * Each is-check compares the stored code with ==; if the code is null, as after
     * setLoadResultCode(null), all three return false.
     */
    public boolean isLoadDowngrade() {
        NetworkUtils.traceEntry("RouterLoadResultData", "isLoadDowngrade");
        return this.resultCode == LoadResultCode.ROUTER_LOAD_DOWNGRADE;
    }

    public boolean isLoadFail() {
        NetworkUtils.traceEntry("RouterLoadResultData", "isLoadFail");
        return this.resultCode == LoadResultCode.ROUTER_LOAD_FAIL;
    }

    public boolean isLoadSuccess() {
        NetworkUtils.traceEntry("RouterLoadResultData", "isLoadSuccess");
        return this.resultCode == LoadResultCode.ROUTER_LOAD_SUCCESS;
    }

    /**
     * Returns this for chaining: build(ROUTER_LOAD_DOWNGRADE, msg).setDowngradeData(d) yields a
     * downgrade result carrying d.
     */
    public RouterLoadResultData setDowngradeData(RouterDowngradeData routerDowngradeData) {
        NetworkUtils.traceEntry("RouterLoadResultData", "setDowngradeData");
        this.downGradeData = routerDowngradeData;
        return this;
    }

    public RouterLoadResultData setLoadResultCode(LoadResultCode loadResultCode) {
        NetworkUtils.traceEntry("RouterLoadResultData", "setLoadResultCode");
        this.resultCode = loadResultCode;
        return this;
    }

    public RouterLoadResultData setMap(HashMap<String, Object> map) {
        NetworkUtils.traceEntry("RouterLoadResultData", "setMap");
        this.map = map;
        return this;
    }
}
