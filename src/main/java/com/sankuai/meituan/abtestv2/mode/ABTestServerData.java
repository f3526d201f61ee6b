package com.sankuai.meituan.abtestv2.mode;

import java.util.List;

/** The server's answer: the strategies of this device's experiments. */
public class ABTestServerData {
    public List<ABTestStrategyBean> tasks;
}
