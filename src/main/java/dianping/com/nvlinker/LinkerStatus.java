package dianping.com.nvlinker;

/**
 * The linker's state that Pike's reports carry: 1 with the app in the foreground, 0 in the
 * background, -1 before the linker is set up.
 */
public final class LinkerStatus {

    private LinkerStatus() {
    }

    public static int current() {
        return AppContextProvider.isInitialized() ? AppContextProvider.getAppState() : -1;
    }
}
