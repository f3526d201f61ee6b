package com.meituan.msi.mtinterface;

import android.content.Intent;

/** A host's cashier entry: the intent mtRequestPayment opens instead of the built-in cashier screen. */
public interface MtInterfaceService {
    Intent createIntent();
}
