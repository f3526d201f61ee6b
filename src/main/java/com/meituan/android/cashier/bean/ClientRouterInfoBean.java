package com.meituan.android.cashier.bean;

import java.io.Serializable;

/** The client routing config of a cashier, as the server sends it (read with Gson). */
public class ClientRouterInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
