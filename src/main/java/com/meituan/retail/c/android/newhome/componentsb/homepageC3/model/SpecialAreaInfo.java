package com.meituan.retail.c.android.newhome.componentsb.homepageC3.model;

import java.io.Serializable;

/** The C3 home's special area, as the backend answers it. */
public class SpecialAreaInfo implements Serializable {
}
