package com.meituan.mtmap.mtsdk.core.utils;

import java.util.concurrent.LinkedBlockingQueue;

/** Map renderer stand-in (not rebuilt): the queue a render thread waits on for the main thread's answer. */
public class CustomLinkedBlockingQueue<E> extends LinkedBlockingQueue<E> {
}
