// Stand-in for the pen drawing SDK's canvas view (com.samsung.sdraw.CanvasView), not served by any registry:
// draws touch strokes in the current pen (mode 1) or erases (mode 2) on its own bitmap, keeps the strokes
// for undo and redo, and tells the registered history and initialise-finished listeners.
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View {

	/** One stroke, or a clear-all step when the paint is null. */
	private static final class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}

		boolean erases() {
			return paint != null && paint.getXfermode() != null;
		}
	}

	private final cr penSettings = new cr(this);
	private final List<Stroke> strokes = new ArrayList<Stroke>();
	private final List<Stroke> undone = new ArrayList<Stroke>();
	private Stroke current;
	private boolean moved;
	private Bitmap drawing;
	private Canvas drawingCanvas;
	private Bitmap picture;
	private int mode = 1;
	SettingView settingView;
	private bl historyListener;
	private bm initializeFinishListener;

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSettingView(SettingView settingView) {
		this.settingView = settingView;
		settingView.canvasView = this;
	}

	public void setOnHistoryChangeListener(bl listener) {
		this.historyListener = listener;
	}

	/** Told once, when the canvas first has its size and bitmap. */
	public void setOnInitializeFinishListener(bm listener) {
		this.initializeFinishListener = listener;
	}

	public cr getPenSettingInfo() {
		return penSettings;
	}

	/** The stand-in never zooms. */
	public void setZoomEnable(boolean enabled) {
	}

	/** 1 pen, 2 eraser. */
	public int getMode() {
		return mode;
	}

	/** Switches to the pen (1) or the eraser (2). */
	public void a(int mode) {
		this.mode = mode;
	}

	/**
	 * A new bitmap of the drawing, transparent where nothing is drawn; the caller owns and recycles it.
	 * Callers pass true for the capture that is saved and false where they only recycle the result;
	 * both give the same picture.
	 */
	public Bitmap a(boolean capture) {
		if (drawing == null) {
			return Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		}
		return drawing.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Puts the picture (null: none) under the strokes; false also drops the strokes and their undo
	 * history. The editor calls a(null, false) when it releases the canvas.
	 */
	public void a(Bitmap picture, boolean keepStrokes) {
		this.picture = picture;
		if (!keepStrokes) {
			strokes.clear();
			undone.clear();
		}
		redraw();
	}

	/** Loads PNG bytes as the canvas content, at the top left, with an empty history. */
	public void setData(byte[] data) {
		a(BitmapFactory.decodeByteArray(data, 0, data.length), false);
	}

	/** Undo the last stroke or clear. */
	public void d() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			redraw();
			historyChanged();
		}
	}

	/** Redo the last undone stroke or clear. */
	public void e() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			redraw();
			historyChanged();
		}
	}

	/** Clears the canvas as a step undo can take back; the app only passes false. */
	public void c(boolean forgetHistory) {
		undone.clear();
		strokes.add(new Stroke(null));
		redraw();
		historyChanged();
	}

	private void historyChanged() {
		if (historyListener != null) {
			historyListener.a(!strokes.isEmpty(), !undone.isEmpty());
		}
	}

	private Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		if (mode == 2) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setStrokeWidth(penSettings.eraserWidth);
		} else {
			int type = penSettings.a();
			paint.setColor(penSettings.b(type));
			paint.setAlpha(penSettings.c(type));
			paint.setStrokeWidth(penSettings.a(type));
		}
		return paint;
	}

	private void redraw() {
		if (drawing != null) {
			drawing.eraseColor(Color.TRANSPARENT);
			if (picture != null) {
				drawingCanvas.drawBitmap(picture, 0, 0, null);
			}
			for (Stroke stroke : strokes) {
				if (stroke.paint == null) {
					drawing.eraseColor(Color.TRANSPARENT);
				} else {
					drawingCanvas.drawPath(stroke.path, stroke.paint);
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		boolean first = drawing == null;
		drawing = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawingCanvas = new Canvas(drawing);
		redraw();
		if (first && initializeFinishListener != null) {
			initializeFinishListener.a();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawingCanvas == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			current = new Stroke(newPaint());
			current.path.moveTo(x, y);
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (current == null) {
				return false;
			}
			for (int i = 0; i < event.getHistorySize(); i++) {
				current.path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			current.path.lineTo(x, y);
			moved = true;
			if (current.erases()) {
				drawingCanvas.drawPath(current.path, current.paint);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (current == null) {
				return false;
			}
			// A tap leaves a dot.
			current.path.lineTo(moved ? x : x + 0.1f, y);
			drawingCanvas.drawPath(current.path, current.paint);
			strokes.add(current);
			undone.clear();
			current = null;
			historyChanged();
			break;
		case MotionEvent.ACTION_CANCEL:
			current = null;
			redraw();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawing != null) {
			canvas.drawBitmap(drawing, 0, 0, null);
		}
		// The pen stroke being drawn is shown on top until it is finished; the eraser works on the bitmap at once.
		if (current != null && !current.erases()) {
			canvas.drawPath(current.path, current.paint);
		}
	}
}
