package com.meituan.retail.c.android.newhome.model.specialarea;

import java.io.Serializable;

/** A special-area spot of the home, as the backend answers it. */
public class SpecialAreaSpotData implements Serializable {
}
