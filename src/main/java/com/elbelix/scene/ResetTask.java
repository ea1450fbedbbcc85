/*
 * Runnable that releases the front and back layers captured when ThemeManager.destroyScene
 * detached them; it runs on the GL dispatcher queue, or inline when no engine exists, and notifies
 * no listeners.
 */
package com.elbelix.scene;

import com.elbelix.scene.layer.ThemeFrame;
import com.elbelix.scene.layer.ThemeLayer;

class ResetTask implements Runnable {
    final ThemeManager owner;
    final ThemeFrame frontLayer;
    final ThemeLayer backLayer;

    ResetTask(ThemeManager owner, ThemeFrame frontLayer, ThemeLayer backLayer) {
        this.owner = owner;
        this.frontLayer = frontLayer;
        this.backLayer = backLayer;
    }

    @Override
    public void run() {
        if (frontLayer != null)
            frontLayer.release();
        if (backLayer != null)
            backLayer.release();
    }
}
