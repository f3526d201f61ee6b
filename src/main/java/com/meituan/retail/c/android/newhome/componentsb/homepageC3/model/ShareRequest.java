package com.meituan.retail.c.android.newhome.componentsb.homepageC3.model;

import java.io.Serializable;

/** The C3 home's share request body. */
public class ShareRequest implements Serializable {
}
