package com.android.inputmethod.keyboard;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A keyboard built from a keyboard layout resource: {@code <Row>}s of {@code <Key code label>}s.
 * Rows share the keyboard's height; a key is {@code width}% of the keyboard's width (10 by
 * default, or "fill": what its row leaves), a row may start {@code offset}% in, and a row or
 * key with {@code if="option"} is there only when its layout set has that option on.
 */
public class Keyboard {
    /**
     * A key width of "fill" takes 100 minus the summed widths of the rest of its row, offset
     * included.
     */
    private static final String FILL = "fill";
    private static final float DEFAULT_KEY_WIDTH = 10;

    private final ArrayList<Key> keys = new ArrayList<Key>();

    /** Labels given in place of the layout's: the enter key's action, the space key's language. */
    Keyboard(Resources res, int layoutId, int width, int height, Set<String> options,
             String enterLabel, String spaceLabel) {
        // each row: {code, label, width} per key, a code of null being the row's offset
        ArrayList<ArrayList<String[]>> rows = new ArrayList<ArrayList<String[]>>();
        XmlResourceParser parser = res.getXml(layoutId);
        try {
            ArrayList<String[]> row = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String option = parser.getAttributeValue(null, "if");
                // A tag without "if" is always shown; with one, the option must be in the set
                // exactly.
                boolean shown = option == null || options.contains(option);
                if ("Row".equals(parser.getName())) {
                    // the keys of a row not shown go to a list that is not laid out
                    row = new ArrayList<String[]>();
                    // A Row's "if" drops the whole row, while a Key's "if" drops only that key.
                    if (shown) {
                        rows.add(row);
                    }
                    String offset = parser.getAttributeValue(null, "offset");
                    if (offset != null) {
                        // A null code marks an offset: it moves x along but makes no key.
                        row.add(new String[]{null, null, offset});
                    }
                } else if ("Key".equals(parser.getName()) && shown) {
                    // A Key before any Row has no row to join and fails here, rethrown below as
                    // IllegalArgumentException.
                    row.add(new String[]{parser.getAttributeValue(null, "code"),
                            parser.getAttributeValue(null, "label"), parser.getAttributeValue(null, "width")});
                }
            }
        } catch (Exception e) {
            // Parser failures are rethrown naming the layout id; the parser is still closed.
            throw new IllegalArgumentException("Cannot read keyboard layout " + layoutId, e);
        } finally {
            parser.close();
        }

        for (int r = 0; r < rows.size(); r++) {
            List<String[]> keys = rows.get(r);
            // Integer division gives shared row edges, so rows leave no gaps and differ by at most
            // a pixel: height 100 over 3 rows gives 0-33, 33-66, 66-100.
            int top = height * r / rows.size();
            int bottom = height * (r + 1) / rows.size();
            // Offsets and keys without a width count too, the latter as 10.
            float fixed = 0;
            for (String[] key : keys) {
                if (!FILL.equals(key[2])) {
                    fixed += percent(key[2]);
                }
            }
            float x = 0;
            for (String[] key : keys) {
                // Every fill key in a row gets this same remainder: nine default keys and one fill
                // key give the fill key 10%.
                float keyWidth = (FILL.equals(key[2]) ? 100 - fixed : percent(key[2])) * width / 100;
                if (key[0] != null) {
                    // Runs outside the try, so a code that is not a decimal int throws
                    // NumberFormatException unwrapped.
                    int code = Integer.parseInt(key[0]);
                    // Only code '\n' takes the enter label and only ' ' the space label; a null
                    // label keeps the layout's.
                    String label = code == '\n' && enterLabel != null ? enterLabel
                            : code == ' ' && spaceLabel != null ? spaceLabel : key[1];
                    // Both edges are rounded from the running float x, so neighbours meet: width
                    // 100 with three 33.3% keys gives lefts 0, 33, 67 and widths 33, 34, 33.
                    int left = Math.round(x);
                    this.keys.add(new Key(code, label, left, top, Math.round(x + keyWidth) - left, bottom - top));
                }
                x += keyWidth;
            }
        }
    }

    private static float percent(String value) {
        return value == null ? DEFAULT_KEY_WIDTH : Float.parseFloat(value);
    }

    public List<Key> getKeys() {
        // The list itself, in layout order; KeyEffectHandler matches its scenes to this order.
        return keys;
    }

    /** The key inputting the code, or null. */
    public Key getKey(int code) {
        // The first key in layout order with the code wins.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getCode() == code) {
                return keys.get(i);
            }
        }
        return null;
    }
}
