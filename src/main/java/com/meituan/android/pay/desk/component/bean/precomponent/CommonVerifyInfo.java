/*
 * Gson bean describing one verification option: page title and alternate title, tip and sub-tip,
 * button text, finger and verify type codes, a nested password-verify object, and a challenge
 * string. Instances arrive in VerifyInfo's list read from "common_verify_type_list".
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.fingerprint.bean.PasswordVerify;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class CommonVerifyInfo implements Serializable {

    /**
     * The Java serialized form is tied to this id; changing it makes copies serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = -226275032844040501L;

    @SerializedName("page_title")
    private String pageTitle;

    @SerializedName("change_page_title")
    private String changePageTitle;

    @SerializedName("page_tip")
    private String pageTip;

    @SerializedName("page_subtip")
    private String pageSubTip;

    /**
     * Int codes. A missing key leaves 0, so an explicit 0 cannot be told apart from an absent key.
     */
    @SerializedName("finger_type")
    private int fingerType;

    @SerializedName("verify_type")
    private int verifyType;

    @SerializedName("pay_button")
    private String payButton;

    /**
     * Nested object; it stays null when the key is missing.
     */
    @SerializedName("paypassword_verify")
    private PasswordVerify passwordVerify;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPageTip() {
        return pageTip;
    }

    public void setPageTip(String pageTip) {
        this.pageTip = pageTip;
    }

    public String getPageSubTip() {
        return pageSubTip;
    }

    public void setPageSubTip(String pageSubTip) {
        this.pageSubTip = pageSubTip;
    }

    public int getFingerType() {
        return fingerType;
    }

    public void setFingerType(int fingerType) {
        this.fingerType = fingerType;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getPayButton() {
        return payButton;
    }

    public void setPayButton(String payButton) {
        this.payButton = payButton;
    }

    public PasswordVerify getPasswordVerify() {
        return passwordVerify;
    }

    public void setPasswordVerify(PasswordVerify passwordVerify) {
        this.passwordVerify = passwordVerify;
    }

    @SerializedName("challenge")
    private String challenge;

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    /**
     * This field has no SerializedName, so Gson reads it under the field name "scene". Its
     * initializer gives a non-null default that stays until JSON or setScene replaces it.
     */
    private String scene = "";

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getChangePageTitle() {
        return changePageTitle;
    }

    public void setChangePageTitle(String changePageTitle) {
        this.changePageTitle = changePageTitle;
    }
}
