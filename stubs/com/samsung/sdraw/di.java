// Stand-in for the pen drawing SDK's support check (com.samsung.sdraw.di), not served by any registry.
package com.samsung.sdraw;

public final class di {

	private di() {
	}

	/** Whether the pen library is present: the stand-in always is. */
	public static boolean a() {
		return true;
	}
}
