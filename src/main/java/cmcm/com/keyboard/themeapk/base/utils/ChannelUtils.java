/*
 * Reads the `CHANNEL` entry from this package's manifest meta-data and returns it as text, or an
 * empty string when there is none.
 */
package cmcm.com.keyboard.themeapk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel this APK was built for: the CHANNEL meta-data of its manifest.
 */
public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The value is read as an Object because the manifest can store it as a number: a
            // channel of 7 is returned as "7".
            if (metaData != null && metaData.get("CHANNEL") != null) {
                return String.valueOf(metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // This covers a missing bundle, a missing entry and a failed package lookup alike.
        return "";
    }
}
