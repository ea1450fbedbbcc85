package com.cmcm.gl.engine;

import java.util.ArrayList;

/**
 * A pooled counter record of the performance counter: how often a view or command type was drawn.
 */
public class CounterEntry {
	/**
	 * The pool has no lock, so obtain and recycle must run on one thread.
	 */
	private static final ArrayList<CounterEntry> pool = new ArrayList<CounterEntry>();

	public String name;
	public int times;
	public String log;

	public static CounterEntry obtain() {
		int n = pool.size();
		// Takes from the end, so removing an entry shifts nothing in the list.
		return n == 0 ? new CounterEntry() : pool.remove(n - 1);
	}

	public static void recycle(CounterEntry entry) {
		entry.name = null;
		entry.times = 0;
		entry.log = null;
		pool.add(entry);
	}
}
