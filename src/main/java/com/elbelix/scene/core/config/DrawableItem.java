/*
 * Maps an "@drawable/name" reference to res/drawable-xhdpi/name.png, or returns null when the
 * reference lacks that marker.
 */
package com.elbelix.scene.core.config;

public class DrawableItem extends ThemeItem {

    public String drawable;

    public String getDrawablePath() {
        if (null == drawable || drawable.indexOf("@drawable/") == -1) {
            return null;
        }
        return "res/drawable-xhdpi/"
                    + drawable.substring("@drawable/".length()) + ".png";
    }
}
