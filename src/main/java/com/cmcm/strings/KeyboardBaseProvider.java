/*
 * Holds one process-wide KeyboardBaseInterface: setInstance must run before any getInstance call,
 * which otherwise throws a RuntimeException.
 */
package com.cmcm.strings;

public final class KeyboardBaseProvider  {

	private static KeyboardBaseInterface instance = null;
	public static KeyboardBaseInterface getInstance() {
		if (instance == null) {
			throw new RuntimeException("keyboardBaseInterface not init");
		}
		return instance;
	}

	public static void setInstance(KeyboardBaseInterface keyboardBaseInterface) {
		if (keyboardBaseInterface == null) {
			throw new RuntimeException("keyboardBaseInterface cannot be null");
		}

		// Only the first non-null registration is kept; later calls return without replacing it or
		// signalling anything.
		if (instance == null)
			instance = keyboardBaseInterface;
	}
}
