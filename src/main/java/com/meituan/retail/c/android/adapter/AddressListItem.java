package com.meituan.retail.c.android.adapter;

/** A row of an address list, as the popup's address list holds it. */
public interface AddressListItem extends AddressItem {
}
