package dianping.com.nvlinker;

/**
 * The network linker as the network log names it: the monitor service that {@link AppContextProvider}
 * holds once the linker is initialized, and the listener of the log report switch.
 */
public final class NetworkLinker {

    /** Told when the log report switch opens or closes. */
    public interface LogReportSwitchListener {
        void onSwitchChanged(boolean open);
    }

    /** The monitor service, or null while the linker is not initialized. */
    public static com.dianping.monitor.PageViewMonitor getMonitorService() {
        return AppContextProvider.isInitialized() ? AppContextProvider.getMonitorService() : null;
    }
}
