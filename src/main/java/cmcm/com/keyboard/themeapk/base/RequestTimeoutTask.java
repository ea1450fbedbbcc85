package cmcm.com.keyboard.themeapk.base;

import java.util.TimerTask;

/**
 * Ends an apply request the keyboard app has not answered in time: the activity's handler
 * ends it on the main thread.
 */
class RequestTimeoutTask extends TimerTask {
    private final ThemeApplyActivity activity;

    RequestTimeoutTask(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The timer runs on its own thread, so the request is ended through the handler on the
        // main thread.
        activity.handler.sendEmptyMessage(ThemeHandler.MSG_REQUEST_TIMEOUT);
    }
}
