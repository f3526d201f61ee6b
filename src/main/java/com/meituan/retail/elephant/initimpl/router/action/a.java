package com.meituan.retail.elephant.initimpl.router.action;

/** The /barcodecashier/launch handler under the name the older generated tables use. */
public class a extends BarcodeCashierAction {
}
