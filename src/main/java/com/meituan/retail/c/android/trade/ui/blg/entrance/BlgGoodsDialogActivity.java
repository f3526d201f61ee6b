package com.meituan.retail.c.android.trade.ui.blg.entrance;

/**
 * The self-checkout goods card (route /scan_goods_card) as its callers name it: the request code
 * the scanner opens a scanned page with; that page's result code 5 closes the scanner. The screen
 * itself is not in the tree.
 */
public class BlgGoodsDialogActivity {
    public static final int REQUEST_CODE = 1001;
}
