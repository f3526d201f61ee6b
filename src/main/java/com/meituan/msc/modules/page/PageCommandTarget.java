package com.meituan.msc.modules.page;

/**
 * 接收command的Target
 */
public interface PageCommandTarget extends PageCommandSender {
}
