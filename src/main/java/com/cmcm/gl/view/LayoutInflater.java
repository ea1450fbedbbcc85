/*
 * Keeps one inflater per Context in a static map guarded by the class lock: from creates or
 * returns it, and release drops it. inflate opens the layout resource, skips to its first start
 * tag and builds the tree recursively. Each start tag becomes a view made by reflection, which
 * gets its id and MarginLayoutParams; nested tags are inflated and added to it, and that only
 * works for a GLViewGroup. Any failure other than an InflateException is wrapped in one that names
 * the resource, and the parser is closed on every path.
 */
package com.cmcm.gl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Builds GL views from a layout resource: each tag names a GL view class (a bare name is looked
 * up in com.cmcm.gl.widget, then com.cmcm.gl.view) made with its (Context) constructor; the
 * android:id, pixel or match_parent layout sizes and top margin are applied.
 */
public class LayoutInflater {
    /**
     * The namespace under which android:id is read.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Tried in order, and the first class found wins, so a widget class hides a view class with
     * the same simple name.
     */
    private static final String[] PREFIXES = {"com.cmcm.gl.widget.", "com.cmcm.gl.view."};
    /**
     * The indices 0, 1 and 2 read in inflateTree follow the order of this array.
     */
    private static final int[] LAYOUT_ATTRS = {android.R.attr.layout_width, android.R.attr.layout_height,
            android.R.attr.layout_marginTop};
    /**
     * Entries stay until release is called for their Context.
     */
    private static final HashMap<Context, LayoutInflater> inflaters = new HashMap<Context, LayoutInflater>();

    private final Context context;

    private LayoutInflater(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so callers on different threads share one instance per Context.
     */
    public static synchronized LayoutInflater from(Context context) {
        LayoutInflater inflater = inflaters.get(context);
        if (inflater == null) {
            inflater = new LayoutInflater(context);
            inflaters.put(context, inflater);
        }
        return inflater;
    }

    public static synchronized void release(Context context) {
        inflaters.remove(context);
    }

    /** Inflates the layout; with a root, the view is added to it and the root is returned. */
    public GLView inflate(int layoutRes, GLViewGroup root) {
        XmlResourceParser parser = context.getResources().getLayout(layoutRes);
        try {
            int type;
            // Skips everything before the first start tag; a document with none ends in an
            // InflateException.
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException("No start tag in layout " + layoutRes);
            }
            GLView view = inflateTree(parser);
            if (root == null) {
                return view;
            }
            root.addView(view);
            return root;
        } catch (InflateException e) {
            // Rethrown unchanged so it is not wrapped a second time by the branch below.
            throw e;
        } catch (Exception e) {
            throw new InflateException("Cannot inflate layout " + layoutRes, e);
        } finally {
            parser.close();
        }
    }

    /** Makes the view of the current start tag and, for a group, its children. */
    private GLView inflateTree(XmlResourceParser parser) throws Exception {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        GLView view = createView(parser.getName());
        // NO_ID when the tag has no android:id.
        view.setId(attrs.getAttributeResourceValue(ANDROID_NS, "id", GLView.NO_ID));
        TypedArray sizes = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
        try {
            // getLayoutDimension gives pixels for a dimension or the constant for match_parent or
            // wrap_content, and MATCH_PARENT when the attribute is absent. Example:
            // layout_height="48px" gives 48; no layout_height gives -1, which GLViewGroup lays out
            // as the full remaining height.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    sizes.getLayoutDimension(0, ViewGroup.LayoutParams.MATCH_PARENT),
                    sizes.getLayoutDimension(1, ViewGroup.LayoutParams.MATCH_PARENT));
            params.topMargin = sizes.getDimensionPixelSize(2, 0);
            view.setLayoutParams(params);
        } finally {
            // Recycled in finally so the TypedArray is returned even if setting the params fails.
            sizes.recycle();
        }
        // The loop ends at this tag's own end tag, the first end tag back at this depth, or at the
        // document's end. Nested tags are consumed by the recursive calls.
        int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.START_TAG) {
                GLView child = inflateTree(parser);
                // A child tag under a view that is not a group fails the whole inflation.
                if (!(view instanceof GLViewGroup)) {
                    throw new InflateException(parser.getName() + " is not a GL view group");
                }
                ((GLViewGroup) view).addView(child);
            }
        }
        return view;
    }

    private GLView createView(String name) throws Exception {
        Class<?> viewClass = null;
        // A name with a dot is taken as a full class name; a bare name goes through the package
        // prefixes.
        if (name.indexOf('.') >= 0) {
            viewClass = Class.forName(name);
        } else {
            for (int i = 0; i < PREFIXES.length && viewClass == null; i++) {
                try {
                    viewClass = Class.forName(PREFIXES[i] + name);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            if (viewClass == null) {
                throw new InflateException("No GL view class " + name);
            }
        }
        // The class needs a public (Context) constructor. A class that is not a GLView fails the
        // cast, and inflate wraps that failure, like reflection errors, in an InflateException.
        return (GLView) viewClass.getConstructor(Context.class).newInstance(context);
    }
}
