package com.meituan.android.cashier.common.mesh;

/**
 * The cashier module's service under the mesh name "cashier".
 */
public class CashierService {
}
