/*
 * Shows a debug dialog about this build. `show` first looks up the installed version of one fixed
 * package. It then builds the dialog's message from the theme name, key and id that
 * `ThemeApplyActivity` holds statically and from the channel `ChannelUtils` reads. The static
 * `showing` flag is on from just before the dialog appears until it is dismissed, and every
 * instance shares it.
 */
package cmcm.com.keyboard.themeapk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cmcm.com.keyboard.themeapk.base.utils.ChannelUtils;

/**
 * The hidden debug menu: what this build is (theme, channel) and which keyboard app it talks to.
 */
class DebugMenuHelper {
    /** The menu is open. */
    static boolean showing;
    private final Context context;

    DebugMenuHelper(Context context) {
        this.context = context;
    }

    void show(Activity activity) {
        String keyboard;
        try {
            // Flags 0 ask for no extra package data, since only the version name and code are
            // read.
            PackageInfo info = context.getPackageManager().getPackageInfo("panda.keyboard.emoji.theme", 0);
            // A package with version name 2.3 and code 230, for example, reads "2.3 (230)".
            keyboard = info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package ends up as text in the message rather than failing the menu.
            keyboard = "not installed";
        }
        showing = true;
        new AlertDialog.Builder(activity)
                .setTitle("Debug")
                .setMessage("theme: " + ThemeApplyActivity.getThemeName()
                        + "\nkey: " + ThemeApplyActivity.getThemeKey()
                        + "\nid: " + ThemeApplyActivity.getThemeId()
                        + "\nchannel: " + ChannelUtils.getChannel(context)
                        + "\nkeyboard: " + keyboard)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal clears the flag, including back and touching outside the
                        // dialog.
                        showing = false;
                    }
                })
                .show();
    }
}
