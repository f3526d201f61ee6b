package dianping.com.nvlinker;

/**
 * The network linker as the network log names it: the monitor service that {@link AppContextProvider}
 * holds once the linker is initialized, and the listener of the log report switch.
 */
public final class d_2 {

    /** Told when the log report switch opens or closes. */
    public interface a_2 {
        void a(boolean open);
    }

    /** The monitor service, or null while the linker is not initialized. */
    public static com.dianping.monitor.PageViewMonitor h() {
        return AppContextProvider.isInitialized() ? AppContextProvider.getMonitorService() : null;
    }
}
