package com.cmcm.strings;

public final class KeyboardBaseProvider  {

	private static KeyboardBaseInterface instance = null;
	public static KeyboardBaseInterface getInstance() {
		if (instance == null) {
			throw new RuntimeException("keyboardBaseInterface not init");
		}
		return instance;
	}

	public static void setInstance(KeyboardBaseInterface instance1) {
		if (instance1 == null) {
			throw new RuntimeException("keyboardBaseInterface cannot be null");
		}

		if (instance == null)
			instance = instance1;
	}
}
