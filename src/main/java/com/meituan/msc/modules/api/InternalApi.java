package com.meituan.msc.modules.api;

/**
 * 用于标记引擎内部的api所对应的抽象类
 * */
public abstract class InternalApi extends AbsApi {
}
