/*
 * Four constants with no fields or methods of their own.
 */
package com.meituan.android.paybase.dialog;

public enum ProgressType {
  HELLO_PAY,
  COMMON_PAY,
  CASHIER,
  DEFAULT
}
