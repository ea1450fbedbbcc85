package theme_engine.script;

import com.elbelix.scene.ThemeManager;
import com.elbelix.scene.layer.ThemeFrame;

import theme_engine.model.ModelNode;

/**
 * The switch for scenes whose front is built by script, which nothing turns on: when it is on, the
 * front layer is not built from the front frame's model nodes but by the script named as that frame
 * node, which runs on the layer's root node (its init makes objects through ObjectFactory and adds
 * them with addChild).
 */
public class ScriptManager {
    private static ScriptManager instance;

    public static ScriptManager getInstance() {
        // The instance is created on first use.
        if (instance == null) {
            instance = new ScriptManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        // Always false; this class has no way to turn it on.
        return false;
    }

    public ThemeFrame createFrontLayer(ModelNode model, ThemeManager manager) {
        ThemeFrame layer = new ThemeFrame(manager);
        layer.bind(model);
        // The model is bound first. The script used is the one named by the frame node's name
        // attribute.
        layer.getRoot().loadScript(model.getName());
        return layer;
    }
}
