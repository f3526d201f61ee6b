package com.dianping.titans.ui;

/*
 * Stand-in for the titans (KNB) container's title-bar look under an older version's shrunk names
 * (an engine not in this tree): the resource ids of the back icon (a), the back-text icon (d), the
 * close icon (e) and the bar's colour (f), as a host hands them to the title-bar delegate.
 */
public class d_2 {
    public int backIconId;
    public int backTextIconId;
    public int closeIconId;
    public int titleBarColorId;

    public void a(int id) {
        backIconId = id;
    }

    public void d(int id) {
        backTextIconId = id;
    }

    public void e(int id) {
        closeIconId = id;
    }

    public void f(int id) {
        titleBarColorId = id;
    }
}
