package J;

/*
 * Stand-in for the renamed vendor Cronet network stack (native engine, not available here). Its
 * native library can never be loaded, so no engine is ever built and no request runs through it;
 * these classes carry only what the app's callers use, under the shrunk names they use.
 */

/**
 * The native entry points of the engine's library. The library is never loaded here, so each
 * one fails as an unlinked native method does.
 */
public final class N {
    private N() {
    }

    private static UnsatisfiedLinkError unlinked() {
        return new UnsatisfiedLinkError("cronet native library is not loaded");
    }

    public static void MsnFAHSK(String config) { throw unlinked(); }

    public static void MHdAeiBK(String config) { throw unlinked(); }

    public static void MVfcgPQi() { throw unlinked(); }

    public static void Mr9UpVN5(int netType) { throw unlinked(); }

    public static void M5xW7o9E(String platformCode, String uuid, String flag) { throw unlinked(); }

    public static void MMR4B28u() { throw unlinked(); }

    public static int Mq9YSE$L(String originPath, String destPath) { throw unlinked(); }

    public static byte[] M2OHdIlB(byte[] data) { throw unlinked(); }

    public static int MAYTPLXI() { throw unlinked(); }
}
