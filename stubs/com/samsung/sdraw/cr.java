// Stand-in for the pen drawing SDK's pen settings (com.samsung.sdraw.cr), not served by any registry:
// colour, width and alpha for each pen type (0 solid, 1 brush, 2 pencil, 3 marker, 4, 5 zen brush), the
// current pen type and the eraser width. Each change is told to the setting view's listener.
package com.samsung.sdraw;

public class cr {

	private final CanvasView canvas;
	private final int[] colors = { 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000, 0xff000000 };
	private final int[] widths = { 4, 10, 3, 16, 4, 10 };
	private final int[] alphas = { 255, 255, 255, 128, 255, 255 };
	private int penType;
	int eraserWidth = 20;

	cr(CanvasView canvas) {
		this.canvas = canvas;
	}

	private ak listener() {
		return canvas.settingView == null ? null : canvas.settingView.listener;
	}

	/** Current pen type. */
	public int a() {
		return penType;
	}

	/** Makes the given pen type current. */
	public void d(int penType) {
		this.penType = penType;
		if (listener() != null) listener().a(penType);
	}

	/** Colour of the given pen type. */
	public int b(int penType) {
		return colors[penType];
	}

	/** Width of the given pen type. */
	public int a(int penType) {
		return widths[penType];
	}

	/** Alpha of the given pen type. */
	public int c(int penType) {
		return alphas[penType];
	}

	/** Sets the current pen's colour. */
	public void f(int color) {
		colors[penType] = color;
		if (listener() != null) listener().b(color);
	}

	/** Sets the current pen's width. */
	public void e(int width) {
		widths[penType] = width;
		if (listener() != null) listener().c(width);
	}

	/** Sets the current pen's alpha. */
	public void g(int alpha) {
		alphas[penType] = alpha;
		if (listener() != null) listener().d(alpha);
	}

	/** Sets the eraser width. */
	public void h(int eraserWidth) {
		this.eraserWidth = eraserWidth;
		if (listener() != null) listener().e(eraserWidth);
	}
}
