package cmcm.com.keyboard.themeapk.base;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.cmcm.keyboard.remote.ThemeManager;

/**
 * The apply request: off the main thread, it asks the keyboard app's theme service to apply
 * this APK's theme, and hands whether it did to the callback on the main thread.
 */
class RemoteConfigTask extends AsyncTask<Void, Void, Boolean> {
    private final ThemeApplyActivity activity;
    private final String referrer;
    private final RequestCallback callback;

    RemoteConfigTask(ThemeApplyActivity activity, String referrer, RequestCallback callback) {
        this.activity = activity;
        this.referrer = referrer;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ThemeManager manager = activity.themeManager;
        // Without a connected service, the request fails at once instead of waiting for the
        // timeout.
        if (manager == null) {
            return false;
        }
        try {
            // A remote failure also counts as not applied. onPostExecute hands either result to
            // the callback on the main thread.
            return manager.applyTheme(activity.getPackageName(), ThemeApplyActivity.getThemeKey(), referrer);
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean applied) {
        callback.onResult(applied);
    }
}
