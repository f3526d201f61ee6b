package com.sankuai.xm.imui.session.view.adapter.impl;

import com.sankuai.xm.imui.session.view.adapter.MultiLinkAdapterView;

/** The kit's own multi-link row adapter, used where the app's adapter leaves a part to it. */
public class DefaultMultiLinkAdapter implements MultiLinkAdapterView {
}
