package cmcm.com.keyboard.themeapk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The activity's main-thread handler, for what other threads tell it: an apply request timed
 * out, so it ends as a failed one.
 */
class ThemeHandler extends Handler {
    static final int MSG_REQUEST_TIMEOUT = 1;
    private final ThemeApplyActivity activity;

    ThemeHandler(ThemeApplyActivity activity) {
        // Bound to the main looper, so messages sent from the timer thread are handled on the main
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_REQUEST_TIMEOUT) {
            // A timeout ends the request the same way a failed answer does.
            new RequestCallback(activity).onResult(false);
        }
    }
}
