package com.dianping.picassomodule.widget.tab;

/**
 * Why a tab was selected: the user tapped it, or new props selected it.
 */
public enum TabSelectReason {
    USER_CLICK,
    UPDATE_PROPS
}
