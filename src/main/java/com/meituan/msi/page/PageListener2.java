/*
 * Declares an interface with no methods, so implementers take on no obligations.
 */
package com.meituan.msi.page;

public interface PageListener2 {

}
