package cmcm.com.keyboard.themeapk.base.userbehavior;

import android.util.Log;

/**
 * The user-behaviour reporter: each report, a table and its key/value pairs, goes to the log.
 */
public final class BehaviorReporter {
    private static final String TAG = "BehaviorReporter";
    private static final BehaviorReporter instance = new BehaviorReporter();

    private BehaviorReporter() {
    }

    public static BehaviorReporter getInstance() {
        return instance;
    }

    /** Reports the table with keys and values given in turn; realtime asks for it to go at once. */
    public void report(boolean realtime, String table, String... keyValues) {
        StringBuilder line = new StringBuilder(table);
        // Pairs are read two at a time, and an odd last key without a value is dropped. For
        // example, table "t" with "a", "1", "b" logs "t a=1".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        // realtime only marks the line. Every report is logged at once either way.
        if (realtime) {
            line.append(" (realtime)");
        }
        Log.i(TAG, line.toString());
    }
}
