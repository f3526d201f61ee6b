package com.meituan.android.common.sniffer;

/**
 * The reporter in place until {@link Sniffer#init} sets the real one: reports go nowhere.
 */
final class NoOpReporter implements SnifferReporter {

    @Override
    public void reportStatus(String type, String subtype, String event, String value, String message, String code) {
    }

    @Override
    public void reportTimed(String type, String subtype, String event, String value, String costTime, long count) {
    }
}
