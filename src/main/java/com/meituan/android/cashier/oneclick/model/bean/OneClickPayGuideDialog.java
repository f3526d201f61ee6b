/*
 * Serializable bean holding the contents of a one-click payment guide dialog. It stores a title
 * and subtitle, whether a close button shows, an icon link, agreement prefix text, left and right
 * buttons, and two agreements. Every field is reached only through plain getters and setters, with
 * no checks or defaults beyond those of Java.
 */
package com.meituan.android.cashier.oneclick.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class OneClickPayGuideDialog implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after changes to the
     * class that do not break compatibility.
     */
    private static final long serialVersionUID = -3394665835518273616L;
    private String title;
    private String subTitle;
    /**
     * As a primitive field this reads as false when never set, while the object fields read as
     * null.
     */
    private boolean closeBtn;
    private String iconLink;
    private String agreementPre;
    private OneClickPayDialogButton leftBtn;
    private OneClickPayDialogButton rightBtn;
    /**
     * The two agreements share the type OneClickPayAgreement but are held separately, so each one
     * can be set, or left null, on its own.
     */
    private OneClickPayAgreement creditPayAgreement;
    private OneClickPayAgreement secretAgreement;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isCloseBtn() {
        return closeBtn;
    }

    public void setCloseBtn(boolean closeBtn) {
        this.closeBtn = closeBtn;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getAgreementPre() {
        return agreementPre;
    }

    public void setAgreementPre(String agreementPre) {
        this.agreementPre = agreementPre;
    }

    public OneClickPayDialogButton getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(OneClickPayDialogButton leftBtn) {
        this.leftBtn = leftBtn;
    }

    public OneClickPayDialogButton getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(OneClickPayDialogButton rightBtn) {
        this.rightBtn = rightBtn;
    }

    public OneClickPayAgreement getCreditPayAgreement() {
        return creditPayAgreement;
    }

    public void setCreditPayAgreement(OneClickPayAgreement creditPayAgreement) {
        this.creditPayAgreement = creditPayAgreement;
    }

    public OneClickPayAgreement getSecretAgreement() {
        return secretAgreement;
    }

    public void setSecretAgreement(OneClickPayAgreement secretAgreement) {
        this.secretAgreement = secretAgreement;
    }
}
