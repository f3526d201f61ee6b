package com.meituan.retail.c.android.newhome.newmain.model.user;

import java.io.Serializable;

/** The new guest's welcome popup, as the new-guest popup request answers. */
public class NewGuestPopupData implements Serializable {
}
