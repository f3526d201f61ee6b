package com.sankuai.meituan.mapfoundation.starship;

public interface Request2 {
    public interface Body {
        /** Raw bytes as a request body (sent with POST). */
        static Body create(byte[] bytes) {
            return BodyFactory.create(bytes);
        }
    }

    /**
     * Wraps raw bytes as a request body backed by RequestImpl.BytesBody.
     */
    public static final class BodyFactory {
        public static Body create(byte[] bytes) {
            return new RequestImpl.BytesBody(bytes);
        }
    }

    /** A request's payload: raw bytes sent as the body. */
    final class Payload {
        private Payload() {
        }

        public static Body of(byte[] bytes) {
            return BodyFactory.create(bytes);
        }
    }
}
