package com.elbelix.scene.effect.builtin;

import com.elbelix.scene.ThemeManager;
import com.elbelix.scene.layer.ThemeLayer;
import com.elbelix.widget.ContainerNode;
import com.elbelix.widget.ParticleScript;

/**
 * The default back of a scene without a model: particles drifting out from the centre in every
 * direction and fading, emitted again as they die. They have no art (blank quads).
 */
public class ParticleEffect extends ThemeLayer {
    /**
     * A fixed pool: dead particles are emitted again rather than new ones made.
     */
    private static final int PARTICLES = 320;

    public ParticleEffect(ThemeManager manager) {
        super(manager);
        ContainerNode layer = new ContainerNode(manager);
        // Null art gives blank quads.
        ParticleScript particles = new ParticleScript(manager, null, PARTICLES);
        particles.prepare();
        particles.getEmitter().width(8);
        // Velocity from -4 to 4 on both axes sends particles out in every direction.
        particles.setVelocity(-4, 4, -4, 4);
        layer.addChild(particles);
        addNode(layer);
    }
}
