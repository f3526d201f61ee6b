package com.sankuai.meituan.mapfoundation.starship;

public interface Request2 {
    public interface Body {
    }

    /**
     * Wraps raw bytes as a request body backed by RequestImpl.BytesBody.
     */
    public static final class BodyFactory {
        public static Body create(byte[] bytes) {
            return new RequestImpl.BytesBody(bytes);
        }
    }
}
