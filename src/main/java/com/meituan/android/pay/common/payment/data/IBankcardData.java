package com.meituan.android.pay.common.payment.data;

import com.meituan.android.pay.common.payment.bean.CardInfo;
import com.meituan.android.pay.common.promotion.bean.CombineLabel;
import com.meituan.android.pay.common.promotion.bean.Icon;

import java.util.List;

/**
 * A card or account in the payment list: what it is, whether it can be used now (status and the
 * texts that say why not), its icon and discount labels, and the URL its payment is sent to.
 */
public interface IBankcardData extends IPaymentItem {

    String getPayType();

    String getName();

    String getBankType();

    String getPayTypeUniqueKey();

    int getStatus();

    String getStatusInfo();

    String getExceedDesc();

    String getSubmitUrl();

    Icon getIcon();

    List<CombineLabel> getLabels();

    CardInfo getCardInfo();
}
