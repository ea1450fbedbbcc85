/*
 * Base theme entry with a name; ThemeIconParser fills density from icons tags.
 */
package com.elbelix.scene.core.config;

public class ThemeItem {
    public String name;
    public int density;
    
}
