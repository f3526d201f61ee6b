package com.facebook.react.devsupport;

/**
 * Stand-in for the MRN engine's React Native fork: its shrunk inspector packager connection's
 * bundle status ({@code a}) and status provider ({@code b}, answering through {@code a()}), joined
 * to React Native's {@link InspectorPackagerConnection} types that the served
 * {@link DevServerHelper} takes.
 */
public final class i {
    private i() {
    }

    public static class a extends InspectorPackagerConnection.BundleStatus {
        public a() {
        }

        public a(Boolean isLastDownloadSucess, long updateTimestamp) {
            super(isLastDownloadSucess, updateTimestamp);
        }
    }

    public interface b extends InspectorPackagerConnection.BundleStatusProvider {
        a a();

        @Override
        default InspectorPackagerConnection.BundleStatus getBundleStatus() {
            return a();
        }
    }
}
