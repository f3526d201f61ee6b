/*
 * Final FramedViewModel subtype with no members, so it behaves exactly like DefaultViewModel.
 */
package com.dianping.shield.dynamic.model.view;

public final class FooterViewModel extends FramedViewModel {
}
