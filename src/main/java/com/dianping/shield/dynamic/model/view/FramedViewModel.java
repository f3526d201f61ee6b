/*
 * DefaultViewModel subtype that adds nothing; it is the common parent of HeaderViewModel and
 * FooterViewModel.
 */
package com.dianping.shield.dynamic.model.view;

public class FramedViewModel extends DefaultViewModel {
}
