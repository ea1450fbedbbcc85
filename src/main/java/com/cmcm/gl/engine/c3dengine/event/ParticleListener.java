package com.cmcm.gl.engine.c3dengine.event;

/**
 * Listens to touches on a particle of a batch; a batch's touch test only finds particles
 * that have one.
 */
public interface ParticleListener {
}
