/*
 * Holds the outcome of one command run as a Gson-serializable record: the command string, a result
 * code, a message, a duration and an ordered list of per-stage results. Callers create it with
 * defaults, fill it through setters and append stages with addStage. Because every field is
 * public, the null handling in the setters only applies when they are used. Most methods begin
 * with a Robust PatchProxy check: when a patch is registered for that method id, the patched code
 * runs instead and the original body is skipped.
 */
package com.meituan.retail.android.monitor.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;
import java.util.List;

public final class CommandReport {
    /**
     * Slot the Robust runtime fills when a patch is loaded; while it holds no patch for a method
     * id, isSupport returns false and the body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("code")
    public int code;
    @SerializedName("command")
    public String command;
    @SerializedName("duration")
    public long duration;
    @SerializedName("message")
    public String message;
    @SerializedName("stages")
    public List<StageResult> stages;

    public CommandReport() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = CommandReport.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 524503)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 524503);
            return;
        }
        this.command = "";
        this.code = 0;
        this.message = "";
        // A default of -1 lets a report whose duration was never set be told apart from a measured
        // duration of 0.
        this.duration = -1;
        // Starts as an empty list rather than null, so addStage can append without a check and an
        // empty report serializes with an empty stages array.
        this.stages = new LinkedList();
    }

    public final int getCode() {
        return this.code;
    }

    public final String getCommand() {
        return this.command;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setCommand(String command) {
        Object[] objArr = {command};
        ChangeQuickRedirect changeQuickRedirect = CommandReport.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 14017112)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 14017112);
            return;
        }
        this.command = command;
    }

    public final void setDuration(long duration) {
        Object[] objArr = {Long.valueOf(duration)};
        ChangeQuickRedirect changeQuickRedirect = CommandReport.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 9355736)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 9355736);
            return;
        }
        this.duration = duration;
    }

    public final void setMessage(String message) {
        Object[] objArr = {message};
        ChangeQuickRedirect changeQuickRedirect = CommandReport.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 2579994)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 2579994);
            return;
        }
        this.message = message;
        // A null message is stored as an empty string, matching the constructor's default, so
        // reading message after this setter never gives null.
        if (message == null) {
            this.message = "";
        }
    }

    public final void addStage(StageResult stageResult) {
        Object[] objArr = {stageResult};
        ChangeQuickRedirect changeQuickRedirect = CommandReport.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 4049618)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 4049618);
        } else if (stageResult != null) {
            this.stages.add(stageResult);
        }
    }
}
