package cmcm.com.keyboard.themeapk.base;

import android.widget.Toast;

/**
 * Ends the apply request, on the main thread: it stops the timeout and the loading dialog, tells
 * the user the result and, when the theme was applied, opens the keyboard app's theme centre.
 * A request already ended (timed out, or the screen left) is not ended twice.
 */
class RequestCallback {
    private final ThemeApplyActivity activity;

    RequestCallback(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    void onResult(boolean applied) {
        // Only a request whose loading dialog is still held is ended. Without a dialog, this call
        // does nothing.
        if (activity.loadingDialog == null) {
            return;
        }
        // Cancelling stops a timeout that has not yet fired. A timeout already posted reaches this
        // method again and returns at the dialog check.
        if (activity.timeoutTimer != null) {
            activity.timeoutTimer.cancel();
        }
        activity.dismissLoadingDialog();
        Toast.makeText(activity, applied ? R.string.theme_changing_succ : R.string.theme_changing_fail,
                Toast.LENGTH_SHORT).show();
        if (applied) {
            activity.launchThemeCenter();
        }
    }
}
