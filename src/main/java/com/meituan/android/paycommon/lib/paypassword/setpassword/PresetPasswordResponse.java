package com.meituan.android.paycommon.lib.paypassword.setpassword;

import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The server's answer once the current password is checked for a change: it is handed on to the
 * set-password page ("page_text").
 */
@JsonBean
public class PresetPasswordResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
