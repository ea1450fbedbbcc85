package cmcm.com.keyboard.themeapk.base;

import android.app.Activity;
import android.widget.FrameLayout;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.view.GLView;

/**
 * An activity hosting the GL engine: it starts the engine, puts the engine's surface into a
 * container of its layout and sets the GL view tree the surface draws.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Initializes the engine and the screen metrics first, then adds the engine's root layout to
     * the container. Call this before setGLContentView.
     */
    protected void initGLContainer(FrameLayout container) {
        GLEngine.initialize(this, false);
        ScreenMetrics.init(this);
        container.addView(GLEngine.getInstance().getRootLayout());
    }

    protected void setGLContentView(GLView view) {
        GLEngine.getInstance().setContentView(view);
    }
}
