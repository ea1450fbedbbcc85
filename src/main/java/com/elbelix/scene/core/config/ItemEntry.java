package com.elbelix.scene.core.config;

/**
 * One entry of an ItemGroup (a theme sound): its name, resource and file path.
 */
public class ItemEntry {
	public final String name;
	public final String resource;
	public final String path;

	/**
	 * Stores the three strings as given, nulls included.
	 */
	public ItemEntry(String name, String resource, String path) {
		this.name = name;
		this.resource = resource;
		this.path = path;
	}
}
