package com.meituan.msc.common.lib;

// 远程加载状态
public enum YouXuanABFetchState {
    // 未执行/加载中/加载成功/加载失败
    NOT_FETCH, FETCHING, FETCH_SUCCESS, FETCH_FAILED
}
