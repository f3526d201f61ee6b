package com.sankuai.xm.imui.session.view.adapter;

/** The app's part in drawing a kind of message row. */
public interface MsgViewAdapter {
}
