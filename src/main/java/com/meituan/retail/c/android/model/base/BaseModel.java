package com.meituan.retail.c.android.model.base;

import java.io.Serializable;

/** The base of the retail API's answer bodies; a failed POI update hands one on as its error body. */
public class BaseModel implements Serializable {
}
