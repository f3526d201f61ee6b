/*
 * Lists status codes with fixed numeric values: general results 0 through 7 and rendering errors
 * 512 through 519. Each constant only exposes its number through getCode; nothing here maps a
 * number back to a constant.
 */
package com.meituan.elsa.effect.constants;

/**
 * 错误码
 */
public enum ElsaErrorCode {

    /*********************基础错误码*************************/
    /**
     * 成功
     */
    ELSA_ERROR_SUCCESS(0),

    /**
     * 失败
     */
    ELSA_ERROR_FAILURE(1),

    /**
     * 输入参数非法
     */
    ELSA_ERROR_INVALID_ARGUMENT(2),

    /**
     * 非法句柄
     */
    ELSA_ERROR_INVALID_HANDLE(3),

    /**
     * 模型非法
     */
    ELSA_ERROR_INVALID_MODEL(4),

    /**
     * 内存申请错误
     */
    ELSA_ERROR_MALLOC_FAILED(5),

    /**
     * 空指针错误
     */
    ELSA_ERROR_NULL_PTR_ERROR(6),

    /**
     * 配置错误
     */
    ELSA_ERROR_CONFIG_ERROR(7),

    /*********************画面处理模块错误码*************************/
    /**
     * 没执行效果渲染
     */
    ELSA_ERROR_NO_EXECUTION(512),

    /**
     * 效果对应的资源错误
     */
    ELSA_ERROR_RESOURCE_ERROR(513),

    /**
     * OpenGL错误
     */
    ELSA_ERROR_GL_ERROR(514),

    /**
     * 渲染数据未设置
     */
    ELSA_ERROR_RENDER_DATA_ERROR(515),

    /**
     * 渲染纹理未设置
     */
    ELSA_ERROR_RENDER_TEXTURE_ERROR(516),

    /**
     * 切图错误（扣人像）
     */
    ELSA_ERROR_SEG_MASK_DATA_ERROR(517),

    /**
     * 特效渲染错误
     */
    ELSA_STATUS_RENDER_ERROR(518),

    /**
     * 特效参数更新错误
     */
    ELSA_STATUS_UPDATE_PARAM_ERROR(519);;

    /**
     * Values are unique across constants; 512 is 0x200, so the rendering codes sit in a range
     * apart from the general ones.
     */
    private int code;


    private ElsaErrorCode(int code) {
        this.code = code;
    }

    /**
     * Returns the raw number, e.g. ELSA_ERROR_GL_ERROR gives 514.
     */
    public final int getCode() {
        return this.code;
    }


}
