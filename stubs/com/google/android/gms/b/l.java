// Stand-in for the analytics SDK's tracker (com.google.android.gms.b.l, a shrunk name): only the member
// EventTracker calls. It sends nothing anywhere.
package com.google.android.gms.b;

import java.util.Map;

public class l {

	l() {
	}

	/** Takes a built hit and drops it. */
	public void a(Map<String, String> hit) {
	}
}
