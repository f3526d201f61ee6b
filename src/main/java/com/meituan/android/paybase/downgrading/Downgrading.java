package com.meituan.android.paybase.downgrading;

import java.io.Serializable;

/**
 * One named switch of the "finance" config and its strategy.
 */
public class Downgrading implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String strategy;

    public String getName() {
        return name;
    }

    public String getStrategy() {
        return strategy;
    }
}
