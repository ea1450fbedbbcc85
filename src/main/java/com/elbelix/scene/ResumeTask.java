/*
 * Runnable queued by ThemeManager.resumeScene that resumes the captured front and back layers,
 * each only if non-null, and only after both are resumed has the dispatcher call onFrameEnter on
 * its frame listeners.
 */
package com.elbelix.scene;

import com.elbelix.scene.layer.ThemeFrame;
import com.elbelix.scene.layer.ThemeLayer;

class ResumeTask implements Runnable {
    final ThemeManager owner;
    final ThemeFrame frontLayer;
    final ThemeLayer backLayer;

    ResumeTask(ThemeManager owner, ThemeFrame frontLayer, ThemeLayer backLayer) {
        this.owner = owner;
        this.frontLayer = frontLayer;
        this.backLayer = backLayer;
    }

    @Override
    public void run() {

        if (frontLayer != null)
            frontLayer.resume();
        if (backLayer != null)
            backLayer.resume();

        owner.eventDispatcher.onResume();
    }
}
