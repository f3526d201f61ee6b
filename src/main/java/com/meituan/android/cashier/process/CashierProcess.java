package com.meituan.android.cashier.process;

import androidx.fragment.app.Fragment;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.process.data.CashierProcessParams;

/**
 * A cashier process (a flow such as one-click pay) registered in the service loader under its flow
 * type; CashierProcessLauncher shows the fragment it creates.
 */
public interface CashierProcess {

    Fragment createFragment(CashierParams cashierParams, CashierProcessParams processParams);
}
