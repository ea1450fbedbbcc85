/*
 * Builds a ModelNode tree from a scene model XML stream with a pull parser, keeping a stack of
 * open elements. Each start tag makes a node, typed by its tag name and holding its attributes,
 * and adds it under the node on top of the stack. End tags pop that node, and non-blank text is
 * appended to the open node's text. The five tag names in create get their theme3d subclasses.
 */
package theme_engine.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

import theme_engine.model.theme3d.DValueInterpolator;
import theme_engine.model.theme3d.Timer;
import theme_engine.model.theme3d.TimingAnimation;
import theme_engine.model.theme3d.ValueInterpolator;
import theme_engine.model.theme3d.WaveInterpolator;

/**
 * Reads a scene model XML into its ModelNode tree: each element a node of that type, its attributes
 * the node's attrs, its text the node's text.
 */
public class ModelReader {

    public static ModelNode read(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        ArrayDeque<ModelNode> open = new ArrayDeque<ModelNode>();
        ModelNode root = null;
        // Returns null if the document has no element at all.
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                ModelNode node = create(parser.getName());
                node.type = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                // With nothing open, the element is the document's first one and becomes the root.
                if (open.isEmpty()) {
                    root = node;
                } else {
                    open.peek().children.add(node);
                }
                open.push(node);
            } else if (type == XmlPullParser.END_TAG) {
                open.pop();
            } else if (type == XmlPullParser.TEXT && !open.isEmpty()
                    && parser.getText().trim().length() > 0) {
                ModelNode node = open.peek();
                // Text that arrives as several events is joined; chunks holding only whitespace
                // are dropped, but a non-blank chunk keeps its surrounding whitespace.
                node.text = node.text == null ? parser.getText() : node.text + parser.getText();
            }
        }
        return root;
    }

    private static ModelNode create(String type) {
        switch (type) {
            case "ValueInterpolator": return new ValueInterpolator();
            case "DValueInterpolator": return new DValueInterpolator();
            case "TimingAnimation": return new TimingAnimation();
            case "WaveInterpolator": return new WaveInterpolator();
            case "Timer": return new Timer();
            // Any other tag name gets a plain ModelNode.
            default: return new ModelNode();
        }
    }
}
