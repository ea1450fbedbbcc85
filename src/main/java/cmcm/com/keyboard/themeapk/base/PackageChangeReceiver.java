package cmcm.com.keyboard.themeapk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A package was installed or removed: the button follows the keyboard app's state again.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    private final ThemeApplyActivity activity;

    PackageChangeReceiver(ThemeApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any received broadcast recomputes the status and relabels the button. The intent's
        // contents are not read.
        activity.themeDetailView.setLauncherStatus(activity.getThemeStatus());
    }
}
