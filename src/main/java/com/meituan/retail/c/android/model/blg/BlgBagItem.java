package com.meituan.retail.c.android.model.blg;

import java.io.Serializable;

/**
 * One shopping-bag line of a self-checkout (blg) cart, as BlgBagData's "blgCartItems" lists them.
 */
public class BlgBagItem implements Serializable {
}
