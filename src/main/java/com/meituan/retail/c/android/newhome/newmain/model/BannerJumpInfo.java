package com.meituan.retail.c.android.newhome.newmain.model;

import java.io.Serializable;

/** Where a new user's banner leads, as the banner jump request answers. */
public class BannerJumpInfo implements Serializable {
}
