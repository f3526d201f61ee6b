package com.sankuai.xm.imui.session.view.adapter;

/** A message row adapter of the second form, which rows wrap with their own defaults. */
public interface MsgAdapter2 extends MsgViewAdapter {
}
