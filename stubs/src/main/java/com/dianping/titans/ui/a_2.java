package com.dianping.titans.ui;

/*
 * Stand-in for the titans (KNB) container's title holder, under the name the tree calls it by (an
 * engine not in this tree): the title of the loaded page.
 */
public interface a_2 {
    String getWebTitle();
}
