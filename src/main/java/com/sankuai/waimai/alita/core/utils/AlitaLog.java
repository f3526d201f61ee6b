/*
 * Holds the fields of one structured log record. The builder's chained setters fill it, and
 * toString prints it as one pipe-separated line.
 */
package com.sankuai.waimai.alita.core.utils;

import java.util.Map;

/** One structured log record of Alita, made by its builder. */
public final class AlitaLog {

    public enum LogLevel {
        VERBOSE, DEBUG, INFO, ERROR
    }

    public String module;
    public String bizName;
    /**
     * A record built without calling level() still has INFO as its level.
     */
    public LogLevel level = LogLevel.INFO;
    public String type;
    public Map<String, Object> details;
    public String message;

    @Override
    public String toString() {
        // Unset fields print as "null". For example, with only module "m" and message "x" set, the
        // line is "m | null | INFO | null | null | x".
        return module + " | " + bizName + " | " + level + " | " + type + " | " + details + " | " + message;
    }

    public static final class AlitaLogBuilder {
        public final AlitaLog log = new AlitaLog();

        public AlitaLogBuilder module(String module) {
            log.module = module;
            return this;
        }

        public AlitaLogBuilder bizName(String bizName) {
            log.bizName = bizName;
            return this;
        }

        public AlitaLogBuilder level(LogLevel level) {
            // A null level falls back to INFO instead of being stored.
            log.level = level == null ? LogLevel.INFO : level;
            return this;
        }

        public AlitaLogBuilder type(String type) {
            log.type = type;
            return this;
        }

        public AlitaLogBuilder details(Map<String, Object> details) {
            log.details = details;
            return this;
        }

        public AlitaLogBuilder message(String message) {
            log.message = message;
            return this;
        }

        /**
         * Returns the same record the builder keeps changing, so setters called after build still
         * alter it.
         */
        public AlitaLog build() {
            return log;
        }
    }
}
