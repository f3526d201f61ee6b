package com.meituan.android.paycommon.lib.model.bean;

import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;

/**
 * A guide offered after a pay (password-free, withhold or fingerprint pay).
 */
@JsonBean
public class CommonGuide implements Serializable {
    private static final long serialVersionUID = 1L;

}
