/*
 * Gson-mapped reply to an address save, with a view id, an extra string, a success tip and an
 * optional prompt. The prompt's text and button labels live in the nested PromptInfo. @Keep stops
 * code shrinking from removing or renaming the class and its members.
 */
package com.sankuai.waimai.addrsdk.mvp.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AddressSaveResponse implements Serializable {
    @SerializedName("address_view_id")
    private String addressViewId;

    @SerializedName("extra")
    private String extra;

    @SerializedName("success_tip")
    private String successTip;

    /**
     * Gson leaves this null when the reply has no "prompt_info" key, so callers must null-check
     * before showing a prompt.
     */
    @SerializedName("prompt_info")
    private PromptInfo promptInfo;

    public String getAddressViewId() {
        return addressViewId;
    }

    public String getExtra() {
        return extra;
    }

    public PromptInfo getPromptInfo() {
        return promptInfo;
    }

    public String getSuccessTip() {
        return successTip;
    }

    public void setAddressViewId(String addressViewId) {
        this.addressViewId = addressViewId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPromptInfo(PromptInfo promptInfo) {
        this.promptInfo = promptInfo;
    }

    public void setSuccessTip(String successTip) {
        this.successTip = successTip;
    }

    /**
     * There are no setters here. Gson fills these fields by reflection from "prompt_text",
     * "confirm_button_text" and "cancel_button_text".
     */
    public static class PromptInfo {
        @SerializedName("prompt_text")
        private String promptText;

        @SerializedName("confirm_button_text")
        private String confirmButtonText;

        @SerializedName("cancel_button_text")
        private String cancelButtonText;

        public String getCancelButtonText() {
            return cancelButtonText;
        }

        public String getConfirmButtonText() {
            return confirmButtonText;
        }

        public String getPromptText() {
            return promptText;
        }
    }
}
