package com.cmcm.keyboard.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.cmcm.keyboard.remote.ThemeManager;

import org.robolectric.Robolectric;

/**
 * STAND-IN for the keyboard app (package panda.keyboard.emoji.theme) and its theme service
 * (action android.service.keyboardTheme.ManagerService), which are not part of these sources.
 * Like that app, it applies a theme a theme APK asks for over the ThemeManager binder when the
 * theme's package is installed, keeps it as the current theme and reports whether it did.
 * {@link #install} registers the app with Robolectric's package manager and the binder with
 * ShadowApplication, so that queryIntentServices, getPackageInfo and bindService reach it.
 */
public class ThemeManagerService extends Service {
    public static final String PACKAGE = "panda.keyboard.emoji.theme";
    public static final String ACTION = "android.service.keyboardTheme.ManagerService";
    private static final ComponentName COMPONENT = new ComponentName(PACKAGE, ThemeManagerService.class.getName());

    /** The theme applied last: its package and key, and the referrer it came with. */
    public static String currentPackage;
    public static String currentThemeKey;
    public static String currentReferrer;

    private final ThemeManager.Stub binder = new ThemeManager.Stub() {
        @Override
        public boolean applyTheme(String packageName, String themeKey, String referrer) {
            try {
                getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            currentPackage = packageName;
            currentThemeKey = themeKey;
            currentReferrer = referrer;
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Installs the keyboard app with the version code and its theme service. */
    public static void install(Application app, int versionCode) {
        currentPackage = currentThemeKey = currentReferrer = null;
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        info.versionName = "stand-in " + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(COMPONENT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
        Intent bind = new Intent(ACTION).setClassName(PACKAGE, "com.cmcm.keyboard.theme.ThemeManagerService");
        IBinder service = Robolectric.buildService(ThemeManagerService.class).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, COMPONENT, service);
    }

    /** Removes the keyboard app. */
    public static void uninstall(Application app) {
        shadowOf(app.getPackageManager()).removeService(COMPONENT);
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
    }
}
