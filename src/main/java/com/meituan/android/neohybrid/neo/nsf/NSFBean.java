/*
 * Serializable bean marked for JSON mapping that carries a single key string, readable only
 * through getKey.
 */
package com.meituan.android.neohybrid.neo.nsf;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public class NSFBean implements Serializable {

    private static final long serialVersionUID = -2261417793753802548L;

    private String key;


    public String getKey() {
        return key;
    }

}
