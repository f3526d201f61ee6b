package com.meituan.retail.c.android.adapter;

/** The base of an address list's rows. */
public abstract class BaseAddressItem implements AddressItem {
}
