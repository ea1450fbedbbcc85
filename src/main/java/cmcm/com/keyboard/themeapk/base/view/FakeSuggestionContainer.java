package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.view.ViewGroup;

import com.cmcm.gl.widget.GLFrameLayout;

/**
 * The preview keyboard's suggestion strip: only its themed background, scaled with the
 * preview.
 */
public class FakeSuggestionContainer extends GLFrameLayout {

    public FakeSuggestionContainer(Context context) {
        super(context);
    }

    /** Scales the strip's height as the preview is scaled to its container. */
    public void setScale(float scale) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a fixed positive height is scaled. MATCH_PARENT, WRAP_CONTENT and missing params
        // are left as they are. Each call scales again, so 40 scaled by 1.5 twice gives 90.
        if (params != null && params.height > 0) {
            params.height = Math.round(params.height * scale);
            setLayoutParams(params);
        }
    }

    /** Lets go of the background's bitmap. */
    public void release() {
        setBackground(null);
    }
}
