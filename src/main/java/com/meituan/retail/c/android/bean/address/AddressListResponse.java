package com.meituan.retail.c.android.bean.address;

import java.util.List;

/**
 * The user's address list answer; the edit-address page reads the phone numbers used in it.
 */
public class AddressListResponse {

    public List<String> phoneList;
}
