/*
 * Holds one process-wide static switch, off until code sets it.
 */
package com.elbelix.scene.core.config;

public class ThemeFlags {
	public static boolean enabled = false;
}
