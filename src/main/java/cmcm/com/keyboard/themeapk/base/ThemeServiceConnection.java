package cmcm.com.keyboard.themeapk.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cmcm.keyboard.remote.ThemeManager;

/**
 * The connection to the keyboard app's theme service: it keeps the service's interface on the
 * activity and, once prepared, starts applying the theme when the service connects.
 */
class ThemeServiceConnection implements ServiceConnection {
    private final ThemeApplyActivity activity;
    private boolean applyOnConnect;

    ThemeServiceConnection(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    /** The next connection applies the theme. */
    void prepare() {
        applyOnConnect = true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The interface is kept on every connection, prepared or not, so a later request can use
        // it.
        activity.themeManager = ThemeManager.Stub.asInterface(service);
        if (applyOnConnect) {
            // Cleared first, so only the first connection after prepare shows the loading dialog.
            applyOnConnect = false;
            activity.showLoadingDialog();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With the service lost, RemoteConfigTask finds no interface and reports failure.
        activity.themeManager = null;
    }
}
