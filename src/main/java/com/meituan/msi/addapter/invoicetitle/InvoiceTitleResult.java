package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiSupport;

/** The invoice title picked: its type, name, tax number, and the company's bank and contact details. */
@MsiSupport
public class InvoiceTitleResult {
    public String type;
    public String title;
    public String taxNumber;
    public String companyAddress;
    public String telephone;
    public String bankName;
    public String bankAccount;
}
