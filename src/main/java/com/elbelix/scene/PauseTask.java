/*
 * Runnable queued by ThemeManager.pauseScene that pauses the front and back layers it captured,
 * skipping either when null, and then has the dispatcher call onFrameExit on its frame listeners.
 */
package com.elbelix.scene;

import com.elbelix.scene.layer.ThemeFrame;
import com.elbelix.scene.layer.ThemeLayer;

class PauseTask implements Runnable {
    final ThemeManager owner;
    final ThemeFrame frontLayer;
    final ThemeLayer backLayer;

    PauseTask(ThemeManager owner, ThemeFrame frontLayer, ThemeLayer backLayer) {
        this.owner = owner;
        this.frontLayer = frontLayer;
        this.backLayer = backLayer;
    }

    @Override
    public void run() {
        if (frontLayer != null)
            frontLayer.pause();
        if (backLayer != null)
            backLayer.pause();

        owner.eventDispatcher.onPause();
    }
}
