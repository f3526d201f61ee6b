package com.meituan.msi.addapter.payment;

import com.meituan.msi.annotations.MsiSupport;

/** The deduction contract to sign: environment, merchant, business scene, plan and seller, page texts and where to go back. */
@MsiSupport
public class OpenPaymentCommissionContractParam {
    public String env;
    public String iph_pay_merchant_no;
    public String biz_scene;
    public Integer partner_id;
    public Integer uuid;
    public Integer userid;
    public String envriskParams;
    public Integer plan_id;
    public Integer mt_plan_id;
    public Integer sellerId;
    public String header_marketing;
    public String custom_subtitle;
    public Boolean show_custom_module;
    public String notice_type;
    public String callback_type;
    public String callback_url;
    public String entry;
}
