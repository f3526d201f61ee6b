/*
 * Holds connection settings built from a mutable builder whose field initializers carry the
 * defaults. The config constructor copies each builder field once, and toBuilder copies them back,
 * so a config can be changed and rebuilt. tag has no builder counterpart, so each built config
 * starts with an empty tag until setTag is called, and a round trip through toBuilder drops it.
 * The reconnectSchedule array and the listener are shared by reference between builder and config,
 * not copied. Fields are public and unchecked, so values are used exactly as given.
 */
package com.dianping.nvtunnelkit.conn;

public final class ConnectionConfig {
    public ReadMode readMode;
    public boolean debug;
    public int priority;
    public int maxConcurrency;
    public int queueSize;
    public ConfigListener listener;
    /**
     * Starts empty and is never filled by the constructor; only setTag or direct assignment
     * changes it.
     */
    public String tag = "";
    /**
     * volatile, so a write from one thread is seen by later isRunning calls on others; its
     * starting value comes from the builder, false by default.
     */
    public volatile boolean running = false;
    public long connectTimeout;
    public long maxDuration;
    public long idleTimeout;
    public long pingInterval;
    public long heartbeatTimeout;
    public int bufferSize;
    public boolean keepAlive;
    public boolean retry;
    public long retryDelay;
    public boolean verbose;
    public boolean gzip;
    public boolean fastOpen;
    public boolean encrypted;
    public boolean multiplex;
    public long writeTimeout;
    public int maxRetries;
    public long backoffBase;
    public long backoffStep;
    public long handshakeTimeout;
    /**
     * Holds the very array passed to the builder; writing into its elements changes every config
     * and builder that share it.
     */
    public int[] reconnectSchedule;
    public boolean fastReconnect;
    public String host;

    /**
     * Copies each builder field one by one; tag keeps its own initializer. A field added to both
     * classes must be copied here and in the builder's copy constructor, or toBuilder().build()
     * resets it to the builder default.
     */
    public ConnectionConfig(ConnectionConfigBuilder builder) {
        readMode = builder.readMode;
        connectTimeout = builder.connectTimeout;
        idleTimeout = builder.idleTimeout;
        maxDuration = builder.maxDuration;
        pingInterval = builder.pingInterval;
        bufferSize = builder.bufferSize;
        keepAlive = builder.keepAlive;
        retry = builder.retry;
        debug = builder.debug;
        queueSize = builder.queueSize;
        maxConcurrency = builder.maxConcurrency;
        gzip = builder.gzip;
        fastOpen = builder.fastOpen;
        encrypted = builder.encrypted;
        priority = builder.priority;
        verbose = builder.verbose;
        heartbeatTimeout = builder.heartbeatTimeout;
        retryDelay = builder.retryDelay;
        running = builder.running;
        multiplex = builder.multiplex;
        listener = builder.listener;
        writeTimeout = builder.writeTimeout;
        maxRetries = builder.maxRetries;
        backoffBase = builder.backoffBase;
        backoffStep = builder.backoffStep;
        handshakeTimeout = builder.handshakeTimeout;
        reconnectSchedule = builder.reconnectSchedule;
        fastReconnect = builder.fastReconnect;
        host = builder.host;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        // A null tag is ignored and the previous value kept, so this setter never makes tag null;
        // an empty string is accepted.
        if (tag == null) return;
        this.tag = tag;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final int getMaxRetries() {
        return maxRetries;
    }

    public final boolean isFastReconnect() {
        return fastReconnect;
    }

    public final String getHost() {
        return host;
    }

    /**
     * Returns the stored array itself, so a caller writing into it alters this config and any
     * builder sharing it.
     */
    public final int[] getReconnectSchedule() {
        return reconnectSchedule;
    }

    public final long getPingInterval() {
        return pingInterval;
    }

    public final int getPriority() {
        return priority;
    }

    public final ConfigListener getListener() {
        return listener;
    }

    public final long getMaxDuration() {
        return maxDuration;
    }

    public final long getIdleTimeout() {
        return idleTimeout;
    }

    public final long getRetryDelay() {
        return retryDelay;
    }

    public final ReadMode getReadMode() {
        return readMode;
    }

    public final int getMaxConcurrency() {
        return maxConcurrency;
    }

    public final int getQueueSize() {
        return queueSize;
    }

    public final long getHeartbeatTimeout() {
        return heartbeatTimeout;
    }

    public final long getHandshakeTimeout() {
        return handshakeTimeout;
    }

    public final boolean isMultiplex() {
        return multiplex;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    public final boolean isKeepAlive() {
        return keepAlive;
    }

    public final boolean isRetry() {
        return retry;
    }

    /**
     * Reads the volatile flag, so it sees the latest write to running from any thread.
     */
    public final boolean isRunning() {
        return running;
    }

    public final boolean isFastOpen() {
        return fastOpen;
    }

    /**
     * Seeds a builder with this config's values; calling build on it unchanged gives a config
     * equal in every field except tag, which returns to the empty string.
     */
    public final ConnectionConfigBuilder toBuilder() {
        return new ConnectionConfigBuilder(this);
    }

    /**
     * Declares no methods; the config only stores and returns the instance, which is null unless
     * the builder set one.
     */
    public interface ConfigListener {
    }

    
    public enum ReadMode {
        /**
         * NORMAL is the builder default.
         */
        NORMAL, BLOCKING
    }

    
    /**
     * Unsynchronized collector of settings; each setter assigns one field and returns this so
     * calls chain, and build may be called repeatedly, each time giving a new config.
     */
    public static final class ConnectionConfigBuilder {
        /**
         * 100 * 1024 = 102400, the default for bufferSize.
         */
        public static final int BUFFER_DEFAULT_SIZE = 100*1024;

        public ReadMode readMode = ReadMode.NORMAL;
        public long connectTimeout = 30000;
        public long idleTimeout = 60000L;
        /**
         * Long.MAX_VALUE by default, so this limit does not bind unless a smaller value is set.
         */
        public long maxDuration = Long.MAX_VALUE;
        public long pingInterval = 10000L;
        public int bufferSize = BUFFER_DEFAULT_SIZE;
        public boolean running = false;
        public boolean keepAlive = false;
        public boolean retry = true;
        public boolean debug = false;
        public int queueSize = 512;
        public int maxConcurrency = 3;
        /**
         * gzip has no setter; it can be changed only by assigning the public field.
         */
        public boolean gzip = false;
        public boolean fastOpen = false;
        public boolean encrypted = false;
        public int priority = 0;
        /**
         * No initializer, so verbose defaults to false.
         */
        public boolean verbose;
        public long writeTimeout = 30000;
        public long heartbeatTimeout = 25000;
        /**
         * Defaults to -1, the only negative timing default; what -1 means is left to the code that
         * reads it.
         */
        public long retryDelay = -1;
        public boolean multiplex = false;
        public ConfigListener listener = null;
        public long handshakeTimeout = 2000L;
        /**
         * backoffBase and backoffStep have no setters; only direct field assignment changes them.
         */
        public long backoffBase = 7400L;
        public long backoffStep = 3500L;
        public int maxRetries = 6;
        /**
         * Each builder made this way gets its own new four-entry array, but the copy constructor
         * and the setter keep whatever array they are given.
         */
        public int[] reconnectSchedule = new int[]{1, 1, 2, 5};
        /**
         * host and fastReconnect have no initializer, so they default to null and false.
         */
        public String host;
        public boolean fastReconnect;

        /**
         * Copies every field of config, including running as currently seen; config must be
         * non-null or the first read throws NullPointerException.
         */
        public ConnectionConfigBuilder(
                ConnectionConfig config) {
            readMode = config.readMode;
            connectTimeout = config.connectTimeout;
            idleTimeout = config.idleTimeout;
            maxDuration = config.maxDuration;
            pingInterval = config.pingInterval;
            bufferSize = config.bufferSize;
            keepAlive = config.keepAlive;
            retry = config.retry;
            debug = config.debug;
            queueSize = config.queueSize;
            maxConcurrency = config.maxConcurrency;
            gzip = config.gzip;
            fastOpen = config.fastOpen;
            encrypted = config.encrypted;
            priority = config.priority;
            verbose = config.verbose;
            heartbeatTimeout = config.heartbeatTimeout;
            retryDelay = config.retryDelay;
            running = config.running;
            multiplex = config.multiplex;
            listener = config.listener;
            writeTimeout = config.writeTimeout;
            maxRetries = config.maxRetries;
            backoffBase = config.backoffBase;
            backoffStep = config.backoffStep;
            handshakeTimeout = config.handshakeTimeout;
            reconnectSchedule = config.reconnectSchedule;
            fastReconnect = config.fastReconnect;
            host = config.host;
        }

        /**
         * Leaves every field at its initializer, which gives the defaults listed above.
         */
        public ConnectionConfigBuilder() {
            
        }

        public final ConnectionConfigBuilder setHandshakeTimeout(long handshakeTimeout) {
            this.handshakeTimeout = handshakeTimeout;
            return this;
        }

        public final ConnectionConfigBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        /**
         * Each call creates a config from the builder's current state; later setter calls here do
         * not reach configs already built, apart from the shared schedule array and listener.
         */
        public final ConnectionConfig build() {
            return new ConnectionConfig(this);
        }

        public final ConnectionConfigBuilder setFastReconnect(boolean fastReconnect) {
            this.fastReconnect = fastReconnect;
            return this;
        }

        public final ConnectionConfigBuilder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * Stores the reference, not a copy; null is accepted and passed on to the config.
         */
        public final ConnectionConfigBuilder setReconnectSchedule(int[] reconnectSchedule) {
            this.reconnectSchedule = reconnectSchedule;
            return this;
        }

        public final ConnectionConfigBuilder setPingInterval(long pingInterval) {
            this.pingInterval = pingInterval;
            return this;
        }

        public final ConnectionConfigBuilder setMultiplex(boolean multiplex) {
            this.multiplex = multiplex;
            return this;
        }

        public final ConnectionConfigBuilder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public final ConnectionConfigBuilder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public final ConnectionConfigBuilder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public final ConnectionConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public final ConnectionConfigBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public final ConnectionConfigBuilder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public final ConnectionConfigBuilder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public final ConnectionConfigBuilder setListener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        public final ConnectionConfigBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public final ConnectionConfigBuilder setMaxDuration(long maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public final ConnectionConfigBuilder setIdleTimeout(long idleTimeout) {
            this.idleTimeout = idleTimeout;
            return this;
        }

        public final ConnectionConfigBuilder setRetryDelay(long retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }

        /**
         * Sets only the starting value of the config's volatile running flag; this builder field
         * itself is not volatile.
         */
        public final ConnectionConfigBuilder setRunning(boolean running) {
            this.running = running;
            return this;
        }

        public final ConnectionConfigBuilder setReadMode(ReadMode readMode) {
            this.readMode = readMode;
            return this;
        }

        public final ConnectionConfigBuilder setMaxConcurrency(int maxConcurrency) {
            this.maxConcurrency = maxConcurrency;
            return this;
        }

        public final ConnectionConfigBuilder setQueueSize(int queueSize) {
            this.queueSize = queueSize;
            return this;
        }

        public final ConnectionConfigBuilder setFastOpen(boolean fastOpen) {
            this.fastOpen = fastOpen;
            return this;
        }

        public final ConnectionConfigBuilder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public final ConnectionConfigBuilder setHeartbeatTimeout(long heartbeatTimeout) {
            this.heartbeatTimeout = heartbeatTimeout;
            return this;
        }
    }
}
