/*
 * Describes the payment the cash desk shows for the wallet: its name and icon, installment support
 * and choice, promotion labels, floating layers and material, all read through getters.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.meituan.android.pay.common.payment.bean.FloatingLayer;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.Icon;
import com.meituan.android.pay.common.promotion.bean.Material;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;
import java.util.List;

/**
 * Transaction info of the cash desk: the wallet payment shown on it, its labels and installment.
 */
@JsonBean
public class HelloPayTransInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String displayName;
    private Icon icon;
    /**
     * Kept as an int as received; the class does not decide what its values mean.
     */
    private int isSupportInstallment;
    /**
     * SelectedInstallment pairs an installment type with the chosen Period.
     */
    private SelectedInstallment selectedInstallment;
    private String unsupportedInstallmentReason;
    /**
     * May be null or empty; DeskAnalyseUtils.buildLabelJson turns such a list into JsonNull and
     * skips any null entry in it.
     */
    private List<CombineLabel> labels;
    private List<FloatingLayer> floatingLayers;
    private Material material;

    public String getDisplayName() {
        return displayName;
    }

    public Icon getIcon() {
        return icon;
    }

    public int getIsSupportInstallment() {
        return isSupportInstallment;
    }

    public SelectedInstallment getSelectedInstallment() {
        return selectedInstallment;
    }

    public String getUnsupportedInstallmentReason() {
        return unsupportedInstallmentReason;
    }

    public List<CombineLabel> getLabels() {
        return labels;
    }

    public List<FloatingLayer> getFloatingLayers() {
        return floatingLayers;
    }

    public Material getMaterial() {
        return material;
    }
}
