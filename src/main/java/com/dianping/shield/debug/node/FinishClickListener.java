/*
 * Click handler for the finish button: it closes the edit dialog and then, if newInstance stored a
 * list adapter in the static NodeEditFragment.nodeAdapter, tells that adapter to redraw so the
 * edited node values show.
 */
package com.dianping.shield.debug.node;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 完成按钮的点击监听：调用 w1() 后通知列表 adapter 刷新显示
 */
public final class FinishClickListener implements View.OnClickListener {

    public final NodeEditFragment fragment;

    public FinishClickListener(NodeEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dismiss();
        RecyclerView.Adapter adapter = NodeEditFragment.nodeAdapter;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

}
