package cmcm.com.keyboard.themeapk.base;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Once the keyboard preview's container is laid out with a width, sets the GL keyboard up in
 * it, scaled to that width.
 */
class KeyboardContainerLayoutListener implements View.OnLayoutChangeListener {
    private final ThemeApplyActivity activity;
    private final FrameLayout kvContainer;

    KeyboardContainerLayoutListener(ThemeApplyActivity activity, FrameLayout kvContainer) {
        this.activity = activity;
        this.kvContainer = kvContainer;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts before the container has a width, and every layout after setup, are ignored. The
        // flag is set and the listener removed before setup, so setup runs once.
        if (activity.initialized || kvContainer.getWidth() == 0) {
            return;
        }
        activity.initialized = true;
        kvContainer.removeOnLayoutChangeListener(this);
        activity.setupGlKeyboard(kvContainer, activity.glRootLayout);
    }
}
