package com.meituan.msi.addapter.invoicetitle;

import com.meituan.msi.annotations.MsiSupport;

/** How the invoice title picker opens: the business that asks and the title type wanted. */
@MsiSupport
public class InvoiceTitleParam {
    public String bizCode;
    public String titleType;
}
