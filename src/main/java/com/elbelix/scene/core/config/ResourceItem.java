package com.elbelix.scene.core.config;

/**
 * A config item naming a resource (an audio file, a model file) and the file it resolves to.
 */
public class ResourceItem extends ThemeItem {

    public String resource;
    public String path;

    /**
     * Null if the tag had no path attribute.
     */
    public String getResourcePath() {
        return path;
    }
}
