package com.meituan.retail.c.android.mrn.router.action;

/** MrnGetIntentAction under the name the older generated route tables use. */
public class a extends MrnGetIntentAction {
}
