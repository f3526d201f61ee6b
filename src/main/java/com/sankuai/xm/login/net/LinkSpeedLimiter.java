/*
 * Counts requests within a fixed time window and reports, through the statistics service, when the
 * count passes a threshold; it never blocks or drops anything itself. tryAcquire increments the
 * shared request counter and returns 1 once it exceeds limit. When the window has elapsed or the
 * clock has gone backwards, tryAcquire restarts the window first. reportOverLimit parses the raw
 * packet and sends its type, sequence id and size with the current counters and settings, capped
 * per window.
 */
package com.sankuai.xm.login.net;

import com.meituan.android.common.horn2.storage.HornLogger;
import com.sankuai.xm.base.proto.protobase.ProtoPacket;
import com.sankuai.xm.base.proto.protobase.ProtoPacketParser;
import com.sankuai.xm.base.service.StatisticsService;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 限流器类，底层只做统计，不做限流操作
 */
public final class LinkSpeedLimiter {
	// 流控统计总开关
	public boolean enabled;
	// 单位统计区间毫秒
	public long windowMillis;
	// 限制阈值
	public int limit;

	public AtomicInteger messageCount;
	public AtomicInteger requestCount;
	public AtomicLong lastResetTime;

	public LinkSpeedLimiter(boolean enabled, long windowMillis, int limit) {
		this.enabled = enabled;
		this.windowMillis = windowMillis;
		this.limit = limit;
		messageCount = new AtomicInteger(0);
		requestCount = new AtomicInteger(0);
		lastResetTime = new AtomicLong(0);
		// Starts the first window at construction time, so the first tryAcquire measures from here
		// rather than from zero.
		reset();
	}

	// 返回1表示本统计区间内请求数超过阈值，否则返回0
	public final int tryAcquire() {
		if (!enabled) return 0;
		long now = System.currentTimeMillis();
		// Writes back the value it just read, so this acts as a plain read of the window start.
		long lastReset = lastResetTime.getAndSet(lastResetTime.get());
		long period = now - lastReset;
		// 两种情况会清零,超过统计周期或回拨
		if (period > windowMillis || period < 0) {
			reset();
		}
		int count = requestCount.incrementAndGet();
		// Example: with limit 100, the 101st call in one window returns 1, as does every later
		// call until a reset.
		return count > limit ? 1 : 0;
	}

	public final void reportOverLimit(String message, final byte[] rawData) {
		int count = messageCount.incrementAndGet();
		// messageCount is incremented on every call but cleared by reset, so at most 999 reports
		// go out per window.
		if (count < 1000) { // 限制上报次数
			ProtoPacket packet = ProtoPacketParser.parse(rawData);
			if (packet == null) {
				HornLogger.log("LinkSpeedLimitHelper::reportRequestCountOverLimit parse packet fail");
				return;
			}
			HashMap<String, Object> params = new HashMap<>();
			params.put("type", packet.type);
			params.put("seqId", packet.seqId);
			params.put("size", packet.size);
			params.put("totalsize", requestCount.get());
			params.put("limit", limit);
			params.put("time", windowMillis);
			params.put("msgcount", messageCount.get());
			params.put("message", com.alipay.sdk.m.h0.a_2.F(message) ? "" : message);
			StatisticsService.getInstance().reportEvent("rate_limit", params);
		}
	}

	public final void reset() {
		requestCount.getAndSet(0);
		lastResetTime.getAndSet(System.currentTimeMillis());
		messageCount.getAndSet(0);
	}

}
