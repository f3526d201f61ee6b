/*
 * Single-method callback that receives a list of PayLabel objects.
 */
package com.meituan.android.pay.desk.component.fragment;

import com.meituan.android.pay.common.promotion.bean.PayLabel;

import java.util.ArrayList;

public interface PayLabelListener {

    void onPayLabels(ArrayList<PayLabel> payLabels);
}
