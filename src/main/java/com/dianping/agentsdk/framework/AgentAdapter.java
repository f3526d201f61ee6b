package com.dianping.agentsdk.framework;

import android.view.View;
import android.view.ViewGroup;

/**
 * Agent 内列表适配器
 */
public interface AgentAdapter {
    /**
     * 声明增加的Cell中的类型
     *
     * @return 类型的数量
     */
    int getTypeCount();

    /**
     * 获取类型
     *
     * @param position 具体条目的position
     * @return 类型
     */
    int getTypeOf(int position);

    /**
     * 条目总数
     *
     * @return 总数
     */
    int getCount();

    /**
     * 生成条目视图
     *
     * @param parent 父视图
     * @param type   类型
     * @return 生成的视图
     */
    View createItemView(ViewGroup parent, int type);

    /**
     * 刷新
     */
    void refresh();
}
