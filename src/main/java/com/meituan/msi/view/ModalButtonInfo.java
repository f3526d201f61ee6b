/*
 * Plain holder for one modal button's text, color, description and index, with no behavior.
 */
package com.meituan.msi.view;

public final class ModalButtonInfo {
    public String text;
    public String color;
    public String description;
    public int index;
}
