/*
 * Stands in for the statistics SDK's QHStatDo, which can't be had here: it keeps each event it
 * is given, in order, so that a run or a test can read them back.
 */
package com.qihoo.stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QHStatDo {

	/** One recorded event: its id and a copy of its values (empty when none were given). */
	public static final class Event {
		public final String id;
		public final Map<String, String> values;

		Event(String id, Map<String, String> values) {
			this.id = id;
			this.values = values;
		}
	}

	private static final List<Event> events = new ArrayList<Event>();

	private QHStatDo() {
	}

	public static synchronized void event(String id, Map<String, String> values) {
		events.add(new Event(id, values == null ? new HashMap<String, String>() : new HashMap<String, String>(values)));
	}

	public static synchronized List<Event> events() {
		return new ArrayList<Event>(events);
	}
}
