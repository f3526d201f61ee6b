/*
 * DefaultViewModel subtype that adds no members; it inherits every final no-op hook.
 */
package com.dianping.shield.dynamic.model.view;

public class ContextViewModel extends DefaultViewModel {
}
