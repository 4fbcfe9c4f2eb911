// Stand-in for the pen drawing SDK's setting-changed listener (com.samsung.sdraw.ak), not served by any
// registry: the callbacks NotePropertiesPanel's SketchSettingsListener implements.
package com.samsung.sdraw;

import android.text.Layout;

public interface ak {

	/** Text alignment changed (the stand-in has no text tool and never calls it). */
	void a(Layout.Alignment textAlignment);

	/** Pen type changed (0 solid, 1 brush, 2 pencil, 3 marker, 5 zen brush). */
	void a(int penType);

	/** File setting changed (never called by the stand-in). */
	void a(String file);

	/** Clear-all pressed: false asks the host to confirm and clear (custom clear-all), true tells it the view cleared itself. */
	void a(boolean cleared);

	/** Colour of the current pen changed. */
	void b(int color);

	/** Width of the current pen changed. */
	void c(int width);

	/** Alpha of the current pen changed. */
	void d(int alpha);

	/** Eraser width changed. */
	void e(int eraserWidth);

	/** Further settings the stand-in never changes. */
	void f(int value);

	void g(int value);

	void h(int value);

	void i(int value);
}
