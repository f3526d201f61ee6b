package com.sankuai.xm.im;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.xm.im.connection.ConnectStatus;
import com.sankuai.xm.im.session.entry.SessionEntry;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the IM client: set up once with the environment settings, then connected with the
 * user's id and credential; connection and session listeners follow it. The IM server's long link
 * can't be had here, so a connection stays at CONNECTING until a transport reports otherwise.
 */
public final class IMClient {
    /** Connection events: kicked out, logged off, authentication failed, connected, status. */
    public interface d_2 {
        void onKickedOut(long uid, int reason);

        void onLoggedOff(boolean loggedOff);

        void onAuthFailed(int code);

        void onConnected(long uid, String xsid, String alToken, String cookie);

        void onStatusChanged(ConnectStatus status);
    }

    /** Session events: sessions deleted, sessions changed. */
    public interface f {
        void onSessionsDeleted(List<SessionEntry> deleted);

        void onSessionsChanged(List<SessionEntry> changed);
    }

    /** Told when a sync with the server starts and ends. */
    public interface SyncListener {
        void onSyncStart();

        void onSyncEnd();
    }

    /** Told of received messages; offline marks those synced after a reconnection. */
    public interface ReceiveMessageListener {
        void onReceived(List messages, boolean offline);
    }

    /** Told that messages changed. */
    public interface MessageChangeListener {
        void onMessageChanged();
    }

    /** Told that a message was cleaned up. */
    /** Receives the result of an IM call. */
    public abstract static class ResultCallback<T> {
        public abstract void onResult(T result);
    }

    public interface CleanupListener {
        void onCleanup();
    }

    /** The sending state of a message. */
    public static final class SendState {
        public com.sankuai.xm.im.message.bean.WatermarkHolder message;
    }

    /** Told of messages received or sent. */
    public interface MessageListener {
        void onMessages(List<com.sankuai.xm.im.message.bean.IMMessage> messages, boolean isReceived);
    }

    /** Told that messages were deleted. */
    public interface DeleteListener {
        void onDelete();
    }

    /** The connection's settings that go with each login. */
    public static final class ConnectionClient {
        private volatile String pushToken = "";

        public void setPushToken(String token) {
            pushToken = token == null ? "" : token;
        }

        public String getPushToken() {
            return pushToken;
        }
    }

    private static final IMClient INSTANCE = new IMClient();

    private final List<d_2> connectListeners = new CopyOnWriteArrayList<>();
    private final List<f> sessionListeners = new CopyOnWriteArrayList<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private volatile Context context;
    private volatile EnvSettings envSettings;
    private volatile ConnectionClient connectionClient;
    private volatile ConnectStatus status = ConnectStatus.NONE;
    /** The logged-in user's id, or 0. */
    public volatile long currentUid;
    /** The server stamp the last sync reached; 0 syncs from the start. */
    public long syncStamp;
    private volatile String credential;
    private final com.sankuai.xm.im.message.data.MessageDataManager messageDataManager = new com.sankuai.xm.im.message.data.MessageDataManager();
    private final com.sankuai.xm.im.message.MessageProcessor messageProcessor = new com.sankuai.xm.im.message.MessageProcessor();
    private final com.sankuai.xm.im.session.StorageConfig storageConfig = new com.sankuai.xm.im.session.StorageConfig();

    private IMClient() {
    }

    public static IMClient getInstance() {
        return INSTANCE;
    }

    /** Sets the client up once; later calls keep the first settings. */
    public synchronized void init(Context ctx, EnvSettings settings) {
        if (ctx == null || context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        envSettings = settings == null ? new EnvSettings() : settings;
        connectionClient = new ConnectionClient();
        // The data module, then the services that hear it.
        com.sankuai.xm.DataEventHub.getInstance().init();
        com.sankuai.xm.base.service.ServiceManager.getService(com.sankuai.xm.im.message.data.DataMsgHandler.class).onStart();
    }

    /** The app's context, or null before init. */
    public Context getContext() {
        return context;
    }

    /** Deletes the files the IM client keeps for its users (media, caches). */
    public void clearUserData() {
        String base = getBaseDir();
        if (!base.isEmpty()) {
            deleteAll(new File(base));
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    public EnvSettings getEnvSettings() {
        return envSettings;
    }

    /** Null until init. */
    public ConnectionClient getConnectionClient() {
        return connectionClient;
    }

    public void registerConnectListener(d_2 listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void registerMessageListener(MessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void registerSessionListener(f listener) {
        if (listener != null && !sessionListeners.contains(listener)) {
            sessionListeners.add(listener);
        }
    }

    /**
     * Logs the user in: keeps the id and credential and starts connecting. A non-numeric or empty
     * id, or a client not set up yet, is refused.
     */
    public boolean connect(String userId, String userCredential) {
        if (connectionClient == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(userCredential)) {
            return false;
        }
        long id;
        try {
            id = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return false;
        }
        if (id <= 0) {
            return false;
        }
        currentUid = id;
        credential = userCredential;
        setStatus(ConnectStatus.CONNECTING);
        return true;
    }

    /** Logs the user out and forgets the credential. */
    public void logoff() {
        boolean wasLoggedIn = currentUid != 0;
        currentUid = 0;
        credential = null;
        setStatus(ConnectStatus.DISCONNECTED);
        for (d_2 listener : connectListeners) {
            listener.onLoggedOff(wasLoggedIn);
        }
    }

    /**
     * Sends a message: the message listeners hear of it as sent. The IM server's long link can't
     * be had here, so nothing leaves the device.
     */
    public void sendMessage(com.sankuai.xm.im.message.bean.IMMessage message) {
        List<com.sankuai.xm.im.message.bean.IMMessage> messages = java.util.Collections.singletonList(message);
        for (MessageListener listener : messageListeners) {
            listener.onMessages(messages, false);
        }
    }

    /** Sessions were deleted or changed: tells the session listeners. */
    public void notifySessions(List<SessionEntry> deleted, List<SessionEntry> changed) {
        for (f listener : sessionListeners) {
            if (deleted != null && !deleted.isEmpty()) {
                listener.onSessionsDeleted(deleted);
            }
            if (changed != null && !changed.isEmpty()) {
                listener.onSessionsChanged(changed);
            }
        }
    }

    private void setStatus(ConnectStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        for (d_2 listener : connectListeners) {
            listener.onStatusChanged(newStatus);
        }
    }

    public ConnectStatus getStatus() {
        return status;
    }

    /** The logged-in user's id, or 0. */
    public long getUid() {
        return currentUid;
    }

    /** The IM client's folder under the app's files, or "" before init. */
    public String getBaseDir() {
        Context ctx = context;
        if (ctx == null) {
            return "";
        }
        return new File(ctx.getFilesDir(), "im").getAbsolutePath();
    }

    /** The same folder as getMediaDir. */
    public String getMediaPath(int msgType) {
        return getMediaDir(msgType);
    }

    /** The folder of one media type's files being received or sent. */
    public String getTempPath(int msgType) {
        String base = getBaseDir();
        if (base.isEmpty()) {
            return "";
        }
        return new File(base, "temp" + File.separator + msgType).getAbsolutePath();
    }

    /** The folder of one media type's files (for example 4 = image). */
    public String getMediaDir(int msgType) {
        String base = getBaseDir();
        if (base.isEmpty()) {
            return "";
        }
        return new File(base, "media" + File.separator + msgType).getAbsolutePath();
    }

    public com.sankuai.xm.im.session.StorageConfig getStorageConfig() {
        return storageConfig;
    }

    /** Stored messages and stamps are also kept in memory. */
    public boolean isCacheEnabled() {
        return true;
    }

    public com.sankuai.xm.im.message.MessageProcessor getMessageProcessor() {
        return messageProcessor;
    }

    public com.sankuai.xm.im.message.data.MessageDataManager getMessageDataManager() {
        return messageDataManager;
    }

    /** A clean of the user's data ended: the cleanup listeners hear it. */
    public void onCleanFinished() {
        com.sankuai.xm.base.service.ServiceManager.getService(com.sankuai.xm.base.service.ListenerService.class)
                .getListeners(CleanupListener.class).dispatch(CleanupListener::onCleanup);
    }

    public String getCredential() {
        return credential;
    }

    /** Connects with a numeric user id. */
    public boolean connect(long uid, String userCredential) {
        return connect(String.valueOf(uid), userCredential);
    }

    /** Closes the user's IM database. */
    public void closeDB() {
        com.sankuai.xm.im.cache.DBProxy.getInstance().close();
    }

    /** Opens the user's IM database again (its tables are made when missing). */
    public void initDB() {
        com.sankuai.xm.im.cache.DBProxy.getInstance().getDatabase();
    }

    /** Where a media message's file of the type is kept: its media folder, under the URL's file name. */
    public java.io.File getMediaMessageFile(int msgType, String url) {
        return new java.io.File(getMediaDir(msgType), com.sankuai.xm.base.util.FileHelper.getFileNameFromUrl(url));
    }

    /** Downloads the file of a message (or of no message) from url to path; the type is its file type. */
    public boolean addDownload(com.sankuai.xm.im.message.bean.FileMessage message, String url, String path, int fileType) {
        return com.sankuai.xm.im.transfer.download.DownloadManager.getInstance().addDownload(
                new com.sankuai.xm.im.transfer.download.DownloadTask(message, url, path, fileType,
                        message == null ? 0 : message.getSubType()));
    }

    public void cancelDownload(String url) {
        com.sankuai.xm.im.transfer.download.DownloadManager.getInstance().stop(url);
    }
}
