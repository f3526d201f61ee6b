package com.meituan.android.cashier.model.bean;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * The pay-later sign guide: its title and text, the user's credit score (or the business's logo),
 * a picture, the agreements, its two buttons, a promotion bubble and whether the user must tick
 * the agreements.
 */
@JsonBean
public class PayLaterPopDetailInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String detail;
    private int score;
    private String scoreName;
    private String believeScoreBizLogo;
    private String guidePicture;
    private List<PayLaterAgreementBean> agreementList;
    private String lbtn;
    private String rbtn;
    private String promoBubble;
    private boolean needUserCheck;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public int getScore() {
        return score;
    }

    public String getScoreName() {
        return scoreName;
    }

    public String getBelieveScoreBizLogo() {
        return believeScoreBizLogo;
    }

    public String getGuidePicture() {
        return guidePicture;
    }

    public List<PayLaterAgreementBean> getAgreementList() {
        return agreementList;
    }

    public String getLbtn() {
        return lbtn;
    }

    public String getRbtn() {
        return rbtn;
    }

    public String getPromoBubble() {
        return promoBubble;
    }

    public boolean isNeedUserCheck() {
        return needUserCheck;
    }
}
