package com.alipay.sdk.m.b;

/**
 * App helper class that the shrinker placed in this package. Only the call form that passport
 * uses lives here: s(text, fallback), a lenient int parse, and t(text, fallback), the same for a long;
 * p(context, intent), whether an activity answers the intent.
 */
public final class b_2 {

    /** The shared log writer that LogUtil2 writes its throwable lines through. */
    public static final b_2 f = new b_2();

    private b_2() {
    }

    /**
     * Samples one JS memory report helper: true for rate percent of them (100 or more: all). The
     * draw is the helper's own, so one helper decides once.
     */
    public static boolean r(Object helper, int rate) {
        return new java.util.Random(System.nanoTime() ^ System.identityHashCode(helper)).nextInt(100) < rate;
    }

    /** Whether lines of the level are written. */
    public boolean o(int level) {
        return android.util.Log.isLoggable("ctaccount", level);
    }

    /** Writes a line with the throwable's stack trace at the level. */
    public void v(int level, String tag, String msg, Throwable t) {
        android.util.Log.println(level, tag, msg + '\n' + android.util.Log.getStackTraceString(t));
    }

    /** Parses text as an int; returns fallback when it is null or not a number. */
    public static int s(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Parses text as a long; returns fallback when it is null or not a number. */
    public static long t(String text, long fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Whether some activity on the device answers the intent. */
    public static boolean p(android.content.Context context, android.content.Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
