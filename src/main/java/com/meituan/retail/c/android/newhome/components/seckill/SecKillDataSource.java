package com.meituan.retail.c.android.newhome.components.seckill;

import com.meituan.retail.c.android.newhome.componentsb.seckill.SecKillModel;

/** Page A's source of the seckill section: the same backend section page B loads. */
public class SecKillDataSource extends SecKillModel {
}
