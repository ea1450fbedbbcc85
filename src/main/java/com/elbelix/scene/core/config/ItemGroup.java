/*
 * Groups sound entries under a package name and category; ThemeConfigParser creates one per sounds
 * or 3DSounds key and appends one ItemEntry per audio tag.
 */
package com.elbelix.scene.core.config;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
	private String packageName;
	private String category;
	public List<ItemEntry> entries;

	public ItemGroup() {
		entries = new ArrayList<ItemEntry>();
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<ItemEntry> getEntries() {
		return entries;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
