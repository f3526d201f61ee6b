package com.sankuai.xm.imui.session.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sankuai.xm.imui.session.view.adapter.MsgAdapter2;
import com.sankuai.xm.imui.session.view.adapter.MsgViewAdapter;

/** A multi-link message row; a kind of row may wrap the app's adapter in its own (by default it doesn't). */
public class MultiLinkMsgView extends LinearLayout {
    public MultiLinkMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public MsgViewAdapter wrapAdapter(MsgViewAdapter adapter) {
        return adapter;
    }

    public MsgAdapter2 wrapAdapter(MsgAdapter2 adapter) {
        return adapter;
    }
}
