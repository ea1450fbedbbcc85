package cmcm.com.keyboard.themeapk.base;

/**
 * The launcher screen of this theme APK: the theme screen for the theme this APK's resources
 * name.
 */
public class MainActivity extends ThemeApplyActivity {

    /**
     * The name, key and id are read from this APK's string resources on each call, and the minimum
     * version from an integer resource.
     */
    @Override
    protected String loadThemeName() {
        return getString(R.string.theme_name);
    }

    @Override
    protected String loadThemeKey() {
        return getString(R.string.theme_key);
    }

    @Override
    protected String loadThemeId() {
        return getString(R.string.theme_id);
    }

    @Override
    protected int getMinVersionCode() {
        return getResources().getInteger(R.integer.min_keyboard_version);
    }
}
