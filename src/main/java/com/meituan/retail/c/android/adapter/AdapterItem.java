package com.meituan.retail.c.android.adapter;

/** One row of a list shown by AddressAdapter: the layout it shows in and how it fills that layout. */
public interface AdapterItem extends AddressItem {
}
