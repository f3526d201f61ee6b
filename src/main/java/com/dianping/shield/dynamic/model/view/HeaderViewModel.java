/*
 * Final FramedViewModel subtype with no members of its own.
 */
package com.dianping.shield.dynamic.model.view;

public final class HeaderViewModel extends FramedViewModel {
}
