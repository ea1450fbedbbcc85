package cmcm.com.keyboard.themeapk.base;

import com.cmcm.gl.view.GLView;

/**
 * Once the keyboard's background effect view is laid out with a size, the live preview stands
 * where the placeholder preview image was: the image is cleared.
 */
class EffectViewLayoutListener implements GLView.OnLayoutChangeListener {
    private final ThemeApplyActivity activity;
    private final GLView effectView;

    EffectViewLayoutListener(ThemeApplyActivity activity, GLView effectView) {
        this.activity = activity;
        this.effectView = effectView;
    }

    @Override
    public void onLayoutChange(GLView v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A layout with zero width or height leaves the placeholder in place. Resource id 0 clears
        // the image instead of setting one.
        if (effectView.getWidth() > 0 && effectView.getHeight() > 0) {
            activity.previewImage.setImageResource(0);
        }
    }
}
