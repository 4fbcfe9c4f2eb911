// Stand-in for the analytics SDK's entry point (com.google.android.gms.b.c, a shrunk name), not served by any
// registry: only the members EventTracker calls. Nothing is sent anywhere.
package com.google.android.gms.b;

import android.content.Context;

public class c {

	private c() {
	}

	/** The analytics instance for the given context. */
	public static c a(Context context) {
		return new c();
	}

	/** A tracker configured by the given xml resource id (the resource is not read). */
	public l a(int configResId) {
		return new l();
	}
}
