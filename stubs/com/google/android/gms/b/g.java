// Stand-in for the analytics SDK's event hit builder (com.google.android.gms.b.g, a shrunk name): only the
// members EventTracker calls.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class g {

	private final Map<String, String> hit = new HashMap<String, String>();

	/** Event category. */
	public g a(String category) {
		hit.put("category", category);
		return this;
	}

	/** Event action. */
	public g b(String action) {
		hit.put("action", action);
		return this;
	}

	/** Event label. */
	public g c(String label) {
		hit.put("label", label);
		return this;
	}

	/** The hit as a map of its fields. */
	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
