/*
 * Records the result of one named stage, with a code, message, optional error details and a map of
 * extra values, serialized by Gson under the given JSON keys. StageBuilder gathers name, code and
 * message. build copies them into a fresh StageResult and turns null strings into empty ones, so
 * when no patch intercepts, the built result has no null name or message. The result's own
 * constructor sets the same empty defaults, an empty extra map and no error.
 */
package com.meituan.retail.android.monitor.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class StageResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("code")
    public int code;
    @SerializedName("error")
    public StageError error;
    @SerializedName("extra")
    public Map<String, Object> extra;
    @SerializedName("message")
    public String message;
    @SerializedName("name")
    public String name;

    /**
     * Error details as two strings; neither the result's constructor nor the builder fills them,
     * so error stays null in built results.
     */
    public static final class StageError {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("message")
        public String message;
        @SerializedName("stackTrace")
        public String stackTrace;
    }

    public StageResult() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = StageResult.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 10598628)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 10598628);
            return;
        }
        this.name = "";
        this.code = 0;
        this.message = "";
        this.error = null;
        // extra starts as an empty HashMap, so entries can be put without a null check. It takes
        // String keys and any Object value, including null.
        this.extra = new HashMap();
    }

    public static StageBuilder newBuilder() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = StageResult.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 4065999)) {
            return (StageBuilder) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 4065999);
        }
        return new StageBuilder();
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public static final class StageBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int code;
        public String message;
        public String name;

        public StageBuilder() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = StageBuilder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1699054)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1699054);
                return;
            }
            // Null here means not set. build turns a null name or message into "", so the builder
            // can tell unset from empty but the built result cannot.
            this.name = null;
            this.code = 0;
            this.message = null;
        }

        public final StageResult build() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect = StageBuilder.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1832171)) {
                return (StageResult) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1832171);
            }
            // The new result already holds the constructor's defaults; the steps below overwrite
            // name, code and message.
            StageResult stageResult = new StageResult();
            // Each assignment keeps its own hot-patch entry point; null strings become ""
            String name = this.name;
            Object[] objArr2 = {name};
            ChangeQuickRedirect changeQuickRedirect2 = StageResult.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr2, stageResult, changeQuickRedirect2, 13645834)) {
                PatchProxy.accessDispatch(objArr2, stageResult, changeQuickRedirect2, 13645834);
            } else {
                stageResult.name = name;
                if (name == null) {
                    stageResult.name = "";
                }
            }
            // code has no patch hook and is copied as is; 0 is the default on both the builder and
            // the result.
            stageResult.code = this.code;
            String message = this.message;
            Object[] objArr3 = {message};
            ChangeQuickRedirect changeQuickRedirect3 = StageResult.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr3, stageResult, changeQuickRedirect3, 11673374)) {
                PatchProxy.accessDispatch(objArr3, stageResult, changeQuickRedirect3, 11673374);
            } else {
                stageResult.message = message;
                if (message == null) {
                    stageResult.message = "";
                }
            }
            stageResult.error = null;
            Object[] objArr4 = {null};
            ChangeQuickRedirect changeQuickRedirect4 = StageResult.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr4, stageResult, changeQuickRedirect4, 8057673)) {
                PatchProxy.accessDispatch(objArr4, stageResult, changeQuickRedirect4, 8057673);
            }
            // Each build call returns an independent StageResult, so one builder can produce
            // several results.
            return stageResult;
        }

        /**
         * The setters store values unchecked and return the builder. For example,
         * setName(null).setCode(2).build() gives name "", code 2 and message "".
         */
        public final StageBuilder setCode(int i) {
            this.code = i;
            return this;
        }

        public final StageBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public final StageBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
