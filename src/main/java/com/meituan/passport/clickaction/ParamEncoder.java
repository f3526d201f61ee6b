package com.meituan.passport.clickaction;

/**
 * One parameter of a passport request: either a fixed value or a source that is read each time
 * the value is asked for.
 */
public class ParamEncoder<T> {
    private T value;
    private ClickActionParamSource<T> source;

    private ParamEncoder(T value, ClickActionParamSource<T> source) {
        this.value = value;
        this.source = source;
    }

    public static <T> ParamEncoder<T> encode(T value) {
        return new ParamEncoder<>(value, null);
    }

    public static <T> ParamEncoder<T> encode(ClickActionParamSource<T> source) {
        return new ParamEncoder<>(null, source);
    }

    public static <T> ParamEncoder<T> of(T value) {
        return encode(value);
    }

    public static <T> ParamEncoder<T> wrap(T value) {
        return encode(value);
    }

    public static <T> ParamEncoder<T> create(T value) {
        return encode(value);
    }

    public T getValue() {
        return source != null ? source.getParam() : value;
    }

    /**
     * Fixes the value the source (e.g. a view) holds now and lets go of the source: requests call
     * it before they are sent (BaseRequestService.retry), so they send what was entered then.
     */
    public void release() {
        if (source != null) {
            value = source.getParam();
            source = null;
        }
    }
}
