package com.android.inputmethod.keyboard.glEffect.data;

import com.android.inputmethod.theme.Layer;

import java.util.AbstractList;

/**
 * The layers of a group the theme has not: none, and none can be added.
 */
public class EmptyLayerList extends AbstractList<Layer> {

	@Override
	public Layer get(int index) {
		// Size is 0, so every index is out of range; AbstractList makes add throw
		// UnsupportedOperationException.
		throw new IndexOutOfBoundsException("no layer " + index);
	}

	@Override
	public int size() {
		return 0;
	}
}
