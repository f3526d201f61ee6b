package com.meituan.retail.c.android.newhome.model.apimodel;

import java.io.Serializable;

/** The goods recommended beside a goods detail, as the guess-like recommend request answers. */
public class RecommendData implements Serializable {
}
