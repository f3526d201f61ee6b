/*
 * Empty interface implemented by ABTestManager; it declares no methods.
 */
package com.sankuai.meituan.abtestv2;

public interface ABTestService2
{
}
