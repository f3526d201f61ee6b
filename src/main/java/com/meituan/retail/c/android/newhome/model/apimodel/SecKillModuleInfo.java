package com.meituan.retail.c.android.newhome.model.apimodel;

/** The home's flash-sale section as page B and the home service name it. */
public class SecKillModuleInfo extends SecKillModuleData {
}
