package com.meituan.retail.c.android.ui.main;

/**
 * The main pages' cart controller, as the label and search-result pages declare it; they hold one
 * and call nothing on it, so it has no members.
 */
public class MainCartController {
}
