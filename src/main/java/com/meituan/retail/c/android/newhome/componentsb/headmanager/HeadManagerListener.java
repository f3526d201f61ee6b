package com.meituan.retail.c.android.newhome.componentsb.headmanager;

/** A module at the head of page B, coloured with the head's background ("#RRGGBB", or null). */
public interface HeadManagerListener {
    void setBgGround(String color);
}
