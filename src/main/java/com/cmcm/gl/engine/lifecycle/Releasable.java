/*
 * Contract for objects that ResourceRegistry releases on its next releaseAll pass.
 */
package com.cmcm.gl.engine.lifecycle;

public interface Releasable {

    void release();

}
