package cmcm.com.keyboard.themeapk.base;

/**
 * The state of the keyboard app that applies the theme: not installed, too old, or able to
 * apply it.
 */
public enum LauncherStatus {
    /**
     * ThemeDetail gives every status except CanApply and NeedUpdate the install label.
     */
    UnInstall,
    NeedUpdate,
    CanApply
}
