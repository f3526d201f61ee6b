package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * Part of a goods detail answer: the promotional copy of a goods item (propagandaVO).
 */
public class Propaganda implements Serializable {
}
