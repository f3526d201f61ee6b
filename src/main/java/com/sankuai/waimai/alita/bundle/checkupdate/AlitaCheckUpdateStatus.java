/*
 * Integer status codes for a check-update request; the IntDef limits values annotated with State
 * to these three constants.
 */
package com.sankuai.waimai.alita.bundle.checkupdate;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

@Keep
public class AlitaCheckUpdateStatus {

    @IntDef({FAILURE, REQUESTING, SUCCESS})
    public @interface State {
    }

    /**
     * 请求中
     */
    public static final int REQUESTING = 1;

    /**
     * 请求成功
     */
    public static final int SUCCESS = 2;

    /**
     * 请求失败
     */
    public static final int FAILURE = 3;

}
