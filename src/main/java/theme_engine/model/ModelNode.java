package theme_engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the scene model read by ModelReader: its type (the XML element), attributes (the name
 * among them), text (a Script node's source) and child nodes.
 */
public class ModelNode {
    /**
     * type and text are set by ModelReader. text stays null for an element with no non-blank text.
     */
    String type;
    String text;
    final Map<String, String> attrs = new HashMap<String, String>();
    final List<ModelNode> children = new ArrayList<ModelNode>();

    public String getType() {
        return type;
    }

    public String getName() {
        // Null when the element has no name attribute.
        return attrs.get("name");
    }

    public String getText() {
        return text;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public List<ModelNode> getChildren() {
        return children;
    }
}
