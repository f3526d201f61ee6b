package com.sankuai.xm.ui.session;

/** The chat the user has open; with none open, an empty session (key ""). */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private static final Session NONE = new Session("");
    private volatile Session currentSession;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public Session getCurrentSession() {
        Session session = currentSession;
        return session == null ? NONE : session;
    }

    /** An open chat, known by its key. */
    public static final class Session {
        private final String key;

        public Session(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
