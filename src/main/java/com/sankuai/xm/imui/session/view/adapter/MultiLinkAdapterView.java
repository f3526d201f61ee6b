package com.sankuai.xm.imui.session.view.adapter;

/** The adapter of a multi-link message row. */
public interface MultiLinkAdapterView extends MsgAdapter2 {
}
