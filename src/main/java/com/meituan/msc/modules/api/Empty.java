package com.meituan.msc.modules.api;

/**
 * 空对象
 * */
public class Empty {
}
