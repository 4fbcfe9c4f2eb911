// Stand-in for the pen drawing SDK's setting view (com.samsung.sdraw.SettingView), not served by any
// registry: shows the pen panel (1: a sample of the current pen) or the eraser panel (2: the eraser size
// and a clear-all choice), and is hidden while no panel is open.
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SettingView extends View {

	CanvasView canvasView;
	ak listener;
	private boolean customClearAll;
	private int panel;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void setOnSettingChangedListener(ak listener) {
		this.listener = listener;
	}

	/** true: clear-all only asks the listener (a(false)), which confirms and clears the canvas itself. */
	public void setCustomClearAll(boolean custom) {
		this.customClearAll = custom;
	}

	/** Whether the given panel (1 pen, 2 eraser) is showing. */
	public boolean d(int panel) {
		return this.panel == panel;
	}

	/** Opens the given panel (1 pen, 2 eraser). */
	public void b(int panel) {
		this.panel = panel;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	/** Closes the open panel. */
	public void e() {
		this.panel = 0;
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap on the eraser panel is its clear-all.
		if (panel == 2 && event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (customClearAll) {
				if (listener != null) listener.a(false);
			} else {
				canvasView.c(false);
				if (listener != null) listener.a(true);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.LTGRAY);
		if (canvasView == null) {
			return;
		}
		cr pen = canvasView.getPenSettingInfo();
		float y = getHeight() / 2f;
		if (panel == 1) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(pen.b(pen.a()));
			paint.setAlpha(pen.c(pen.a()));
			paint.setStrokeWidth(pen.a(pen.a()));
			canvas.drawLine(getWidth() / 4f, y, getWidth() * 3 / 4f, y, paint);
		} else if (panel == 2) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(Color.BLACK);
			canvas.drawCircle(getWidth() / 4f, y, pen.eraserWidth / 2f, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(y / 2);
			canvas.drawText("Clear all", getWidth() / 2f, y, paint);
		}
	}
}
