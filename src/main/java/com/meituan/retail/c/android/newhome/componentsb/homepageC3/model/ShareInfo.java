package com.meituan.retail.c.android.newhome.componentsb.homepageC3.model;

import java.io.Serializable;

/** What the C3 home shares, as the backend answers it. */
public class ShareInfo implements Serializable {
}
