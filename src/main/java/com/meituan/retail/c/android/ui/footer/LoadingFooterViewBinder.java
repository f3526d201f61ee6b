package com.meituan.retail.c.android.ui.footer;

/** Shows the footer row of a goods list that is all in: a strip of space under the last goods. */
public class LoadingFooterViewBinder extends EmptyFooterViewBinder {
}
