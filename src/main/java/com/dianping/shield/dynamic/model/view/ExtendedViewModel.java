/*
 * Extends ContextViewModel without adding members, so it keeps DefaultViewModel's no-op hooks.
 */
package com.dianping.shield.dynamic.model.view;

public class ExtendedViewModel extends ContextViewModel {
}
