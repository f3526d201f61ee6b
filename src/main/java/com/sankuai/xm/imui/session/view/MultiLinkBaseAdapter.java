package com.sankuai.xm.imui.session.view;

import com.sankuai.xm.imui.session.view.adapter.MsgAdapter2;
import com.sankuai.xm.imui.session.view.adapter.MultiLinkAdapterView;

/** A multi-link row adapter that puts the app's adapter first and the kit's default behind it. */
public class MultiLinkBaseAdapter {
    protected final MsgAdapter2 adapter;
    protected final MultiLinkAdapterView defaultAdapter;

    public MultiLinkBaseAdapter(MsgAdapter2 adapter, MultiLinkAdapterView defaultAdapter) {
        this.adapter = adapter;
        this.defaultAdapter = defaultAdapter;
    }
}
