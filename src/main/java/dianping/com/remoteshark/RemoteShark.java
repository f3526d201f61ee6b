package dianping.com.remoteshark;

/**
 * A long-link (Shark) channel served by another process of the app; a caller uses it only while it
 * is available.
 */
public interface RemoteShark {
    boolean isAvailable();
}
