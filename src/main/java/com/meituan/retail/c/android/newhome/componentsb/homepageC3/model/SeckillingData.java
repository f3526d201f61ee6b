package com.meituan.retail.c.android.newhome.componentsb.homepageC3.model;

import java.io.Serializable;

/** The C3 home's running flash sales, as the backend answers them. */
public class SeckillingData implements Serializable {
}
