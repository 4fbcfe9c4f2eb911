// Stand-in for the pen drawing SDK's initialise-finished listener (com.samsung.sdraw.bm), not served by
// any registry: told once the canvas has its size and bitmap, so data and pen settings can be loaded.
package com.samsung.sdraw;

public interface bm {

	void a();
}
