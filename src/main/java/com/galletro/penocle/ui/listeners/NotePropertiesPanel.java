/*
 * Drives the note editing panel: it binds the text and drawing widgets found in rootLayout, picks
 * which note type to show, and keeps the status label and icons in step with the note's status.
 * Pen values are read from the PenocleDB settings into current fields plus saved snapshots by
 * loadPenSettings, and savePenSettings writes back only the ones that differ, and only after a
 * load. loadCanvasData puts the note's stored image on the canvas, scaled down to fit, while
 * checkCanvas crops the drawn pixels to their bounding box plus a border and stores them in the
 * note as PNG bytes. Note text is written back by isPopupShowing after a length check. The drawing
 * widgets are looked up only when PenocleUtil.samsungSdrawSupported is true, so the methods that
 * guard on that flag do nothing otherwise, and releaseCanvas drops the canvas at the end.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.samsung.sdraw.CanvasView;
import com.samsung.sdraw.SettingView;
import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocletrial.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class NotePropertiesPanel implements PopupHost {
	private LinearLayout graphicNoteLayout;
	private LinearLayout textNoteLayout;
	private TextView noteTypeLabel;
	private ImageView noteStatusImage;
	private TextView noteStatusText;

	private TextView textCopyButton;
	private TextView textPasteButton;
	private TextView textSelectAllButton;
	private TextView textClearButton;
	EditText textInput;

	CanvasView canvasView;
	SettingView settingView;
	ImageView penButton;
	ImageView eraserButton;
	ImageView undoButton;
	ImageView redoButton;
	private ImageView statusIcon;
	private ImageView fingerButton;
	
	/**
	 * Snapshot of each pen value as loadPenSettings read it, so savePenSettings can tell which
	 * values changed during editing.
	 */
	private int savedPenMode;
	private int savedPen1Color;
	private int savedPen1Width;
	private int savedPen3Color;
	private int savedPen3Width;
	private int savedPen3Alpha;
	private int savedPen2Color;
	private int savedPen2Width;
	private int savedDefaultPenColor;
	private int savedDefaultPenWidth;
	private int savedPen5Color;
	private int savedPen5Width;
	private int savedCanvasOption;
	
	/**
	 * Current pen values; savePenSettings compares each with its snapshot above and writes only
	 * the changed ones.
	 */
	int penMode;
	int pen1Color;
	int pen1Width;
	int pen3Color;
	int pen3Width;
	int pen3Alpha;
	int pen2Color;
	int pen2Width;
	int defaultPenColor;
	int defaultPenWidth;
	int pen5Color;
	int pen5Width;
	int canvasOption;
	
	private int backgroundColor;
	
	EditActivityAA activity;
	Note note;
	LinearLayout rootLayout;
	
	private PenocleDB settings;

	/**
	 * Cleared by checkCanvas once it has handled a change; a set flag lets checkCanvas run again
	 * on a note whose hidden flag is already true.
	 */
	boolean canvasChanged = false;
	/**
	 * False until loadPenSettings completes; while false, savePenSettings writes nothing, so
	 * snapshots that were never filled are never compared.
	 */
	boolean canvasLoaded = false;
	
	boolean fingerMode = false;

	/**
	 * Field initializers run before the constructor body, so every listener exists by the time
	 * initViews attaches it.
	 */
	private View.OnTouchListener textButtonTouchListener = new TouchHighlightListener(this);
	private View.OnClickListener textCopyListener = new CopyTextListener(this);
	private View.OnClickListener textPasteListener = new PasteTextListener(this);
	private View.OnClickListener textSelectAllListener = new FocusTextListener(this);
	private View.OnClickListener textClearListener = new ClearTextListener(this);

	private View.OnClickListener penListener = new PenSlotOneListener(this);
	private View.OnClickListener eraserListener = new PenSlotTwoListener(this);
	private View.OnClickListener undoListener = new EraserListener(this);
	private View.OnClickListener redoListener = new SelectionResetListener(this);
	private View.OnClickListener fingerListener = new ToggleFlagListener(this);

	/**
	 * Callback objects for the drawing library, registered on the setting and canvas views in
	 * initCanvas.
	 */
	private com.samsung.sdraw.ak settingChangedListener = new SketchSettingsListener(this);
	private com.samsung.sdraw.bl historyChangeListener = new UndoRedoStateListener(this);
	private com.samsung.sdraw.bm initializeFinishListener = new CanvasChangeListener(this);
	
	private View.OnClickListener noteTypeListener = new NoteTypeToggleListener(this);
	private View.OnClickListener noteStatusListener = new NoteStatusPopupListener(this);

	PopupWindow.OnDismissListener dismissListener = new PopupDismissListener2(this);

	/**
	 * The note must be non-null and statusIcon must be set before initViews, because initViews
	 * reads both through updateStatusText, updateStatusIcon and initNoteType.
	 */
	public NotePropertiesPanel(EditActivityAA activity, LinearLayout rootLayout, Note note, ImageView statusIcon) {
		this.activity = activity;
		this.rootLayout = rootLayout;
		// Settings are fetched before initViews because it reads the default note color, note type
		// and finger-writing default.
		this.settings = PenocleDB.getInstance(this.rootLayout.getContext());
		this.note = note;
		this.statusIcon = statusIcon;
		initViews();
	}
	
	/**
	 * Only enabled views are marked selected and given the highlight color; a disabled view is
	 * left as it is.
	 */
	void selectView(View view) {
		if (view.isEnabled()) {
			view.setSelected(true);
			view.setBackgroundColor(rootLayout.getResources().getColor(R.color.default_activity_color));			
		}
	}
	
	final void setRedoEnabled(boolean value) {
		// The redo button is looked up only when drawing is supported, so the guard avoids using a
		// null field.
		if (PenocleUtil.samsungSdrawSupported) {
			this.redoButton.setEnabled(value);
		}
	}
	
	/**
	 * Initialize views
	 */
	private void initViews() {
		this.backgroundColor = settings.getDefaultNoteColor();
		
		// The graphic layout stays null without drawing support; showGraphicNote and showTextNote
		// check the same flag before using it.
		if (PenocleUtil.samsungSdrawSupported) {
			graphicNoteLayout = (LinearLayout) rootLayout.findViewById(R.id.graphicNoteLayout);
		}
		textNoteLayout = (LinearLayout) rootLayout.findViewById(R.id.textNoteLayout);
		noteTypeLabel = (TextView) rootLayout.findViewById(R.id.noteType);
		noteTypeLabel.setOnClickListener(this.noteTypeListener);
		
		TextView noteStatusLabel = (TextView) rootLayout.findViewById(R.id.noteStatusLabel);
		noteStatusLabel.setOnClickListener(this.noteStatusListener);
		
		noteStatusImage = (ImageView) rootLayout.findViewById(R.id.noteStatusImg);
		noteStatusImage.setOnClickListener(this.noteStatusListener);
		noteStatusText = (TextView) rootLayout.findViewById(R.id.noteStatusText);
		noteStatusText.setOnClickListener(this.noteStatusListener);

		// The status views are filled before the note type is chosen; initNoteType then builds the
		// canvas and text widgets.
		updateStatusText();
		updateStatusIcon();
		initNoteType();
	}

	private void initNoteType() {
		// Both widget sets are built before a note type is shown, because showGraphicNote clears
		// focus on textInput, which initTextButtons looks up.
		initCanvas();
		initTextButtons();
		// If note is either graphic or text note, use that.
		if ((note.getNote() == null && note.getAttachment() == null) ||
				(note.getNote() != null && note.getAttachment() != null)) {
			if (settings.getDefaultNoteType() == 0) {
				showGraphicNote();
			} else {
				showTextNote();
			}
		} else {
			if (note.getNote() != null) {
				showTextNote();
			} else {
				showGraphicNote();
			}
		}
	}

	final void showGraphicNote() {
		if (PenocleUtil.samsungSdrawSupported) {
			this.noteTypeLabel.setText(this.rootLayout.getResources().getText(R.string.note_type_graphic));
			// Clearing focus triggers the focus listener set in initTextButtons, which hides the
			// keyboard when the text field had focus.
			this.textInput.clearFocus();
			this.textNoteLayout.setVisibility(View.GONE);
			this.graphicNoteLayout.setVisibility(View.VISIBLE);
		} else {
			// Without drawing support the text view is shown in its place.
			showTextNote();
		}
	}

	final void showTextNote() {
		this.noteTypeLabel.setText(this.rootLayout.getResources().getText(R.string.note_type_text));
		if (PenocleUtil.samsungSdrawSupported) {
			this.graphicNoteLayout.setVisibility(View.GONE);
		}
		this.textNoteLayout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("boxing")
	private void initCanvas() {
		if (PenocleUtil.samsungSdrawSupported) {
			// Reset here and set again only at the end of loadPenSettings, so pen values are saved
			// only for a canvas whose settings were loaded.
			this.canvasLoaded = false;
			canvasView = (CanvasView)rootLayout.findViewById(R.id.canvasView);
			// The note background color is painted on the canvas's parent frame; the cast requires
			// that parent to be a FrameLayout.
			FrameLayout framelayout = (FrameLayout) canvasView.getParent();
			framelayout.setBackgroundColor(backgroundColor);
			settingView = (SettingView)rootLayout.findViewById(R.id.settingView);

			initPenButtons();

			settingView.setOnSettingChangedListener(settingChangedListener);
			settingView.setCustomClearAll(true);
			canvasView.setSettingView(settingView);
			canvasView.setOnHistoryChangeListener(historyChangeListener);
			canvasView.setOnInitializeFinishListener(initializeFinishListener);
		}
	}

	private void initPenButtons() {
		penButton = (ImageView) rootLayout.findViewById(R.id.penBtn);
		penButton.setOnClickListener(penListener);
		this.selectView(penButton);
		eraserButton = (ImageView) rootLayout.findViewById(R.id.eraserBtn);
		eraserButton.setOnClickListener(eraserListener);

		undoButton = (ImageView) rootLayout.findViewById(R.id.undoBtn);
		undoButton.setOnClickListener(undoListener);
		// Undo starts disabled; checkCanvas captures the drawing only while undo is enabled, so an
		// untouched canvas is not re-encoded.
		this.setUndoEnabled(false);

		redoButton = (ImageView) rootLayout.findViewById(R.id.redoBtn);
		redoButton.setOnClickListener(redoListener);
		this.setRedoEnabled(false);

		fingerButton = (ImageView) rootLayout.findViewById(R.id.fingerBtn);
		fingerButton.setOnClickListener(fingerListener);
		// A stored default of 0 turns finger mode on; any other value turns it off.
		this.setFingerMode(this.settings.getDefaultFingerWriting() == 0);
	}

	private void initTextButtons() {
		textCopyButton = (TextView) this.rootLayout.findViewById(R.id.textCopyBtn);
		// One shared touch listener serves all four text buttons, while each button gets its own
		// click listener.
		textCopyButton.setOnTouchListener(this.textButtonTouchListener );
		textCopyButton.setOnClickListener(this.textCopyListener);

		textPasteButton = (TextView) this.rootLayout.findViewById(R.id.textPasteBtn);
		textPasteButton.setOnTouchListener(this.textButtonTouchListener );
		textPasteButton.setOnClickListener(this.textPasteListener);

		textSelectAllButton = (TextView) this.rootLayout.findViewById(R.id.textSelectAllBtn);
		textSelectAllButton.setOnTouchListener(this.textButtonTouchListener );
		textSelectAllButton.setOnClickListener(this.textSelectAllListener);

		textClearButton = (TextView) this.rootLayout.findViewById(R.id.textClearBtn);
		textClearButton.setOnTouchListener(this.textButtonTouchListener );
		textClearButton.setOnClickListener(this.textClearListener);

		textInput = (EditText) this.rootLayout.findViewById(R.id.textNoteInput);
		textInput.setBackgroundColor(backgroundColor);
		textInput.setText(
				this.note.getNote());
		// A new focus listener per call; it hides the keyboard when the text field loses focus.
		textInput.setOnFocusChangeListener(new HideKeyboardOnFocusLoss(this));
	}

	final void updateStatusIcon() {
		// Status 0 hides the icon; 1 to 4 each pick their own drawable, and any other nonzero
		// value shows the undone icon.
		if (this.note.getStatus() != 0) {
			switch (this.note.getStatus()) {
			case 1:
				statusIcon.setImageResource(R.drawable.undone);
				break;
			case 2:
				statusIcon.setImageResource(R.drawable.in_progress);
				break;
			case 3:
				statusIcon.setImageResource(R.drawable.done);
				break;
			case 4:
				statusIcon.setImageResource(R.drawable.failed);
				break;
			default:
				statusIcon.setImageResource(R.drawable.undone);
				break;
			}
			statusIcon.setVisibility(View.VISIBLE);
		} else {
			statusIcon.setVisibility(View.GONE);
		}
	}

	final void loadPenSettings() {
		// The stored pen type is read with 0 as its default, and each pen value below uses the
		// canvas's own current value for that slot as its default.
		penMode = settings.getPenType(0);
		savedPenMode = penMode;
		com.samsung.sdraw.cr penSettingInfo = canvasView.getPenSettingInfo();
		penSettingInfo.d(penMode);
		
		pen1Color = settings.getBrushColor(penSettingInfo.b(1));
		savedPen1Color = pen1Color;
		pen1Width = settings.getBrushWidth(penSettingInfo.a(1));
		savedPen1Width = pen1Width;
		
		pen3Color = settings.getMarkerColor(penSettingInfo.b(3));
		savedPen3Color = pen3Color;
		pen3Width = settings.getMarkerWidth(penSettingInfo.a(3));
		savedPen3Width = pen3Width;
		pen3Alpha = settings.getMarkerAlpha(penSettingInfo.c(3));
		savedPen3Alpha = pen3Alpha;
		
		pen2Color = settings.getPencilColor(penSettingInfo.b(2));
		savedPen2Color = pen2Color;
		pen2Width = settings.getPencilWidth(penSettingInfo.a(2));
		savedPen2Width = pen2Width;
		
		defaultPenColor = settings.getSolidColor(0xff000000);
		savedDefaultPenColor = defaultPenColor;
		defaultPenWidth = settings.getSolidWidth(1);
		savedDefaultPenWidth = defaultPenWidth;
		
		pen5Color = settings.getZenbrushColor(penSettingInfo.b(5));
		savedPen5Color = pen5Color;
		pen5Width = settings.getZenbrushWidth(penSettingInfo.a(5));
		savedPen5Width = pen5Width;
		
		// Only the active mode's color and width are applied; mode 3 also applies its alpha, and
		// mode 0, mode 4 or any unlisted mode uses the default pen values.
		switch (penMode) {
		case 0:
			canvasView.getPenSettingInfo().f(defaultPenColor);
			canvasView.getPenSettingInfo().e(defaultPenWidth);
			break;
		case 1:
			canvasView.getPenSettingInfo().f(pen1Color);
			canvasView.getPenSettingInfo().e(pen1Width);
			break;
		case 2:
			canvasView.getPenSettingInfo().f(pen2Color);
			canvasView.getPenSettingInfo().e(pen2Width);
			break;
		case 3:
			canvasView.getPenSettingInfo().f(pen3Color);
			canvasView.getPenSettingInfo().e(pen3Width);
			canvasView.getPenSettingInfo().g(pen3Alpha);
			break;
		case 5:
			canvasView.getPenSettingInfo().f(pen5Color);
			canvasView.getPenSettingInfo().e(pen5Width);
			break;
		default:
			canvasView.getPenSettingInfo().f(defaultPenColor);
			canvasView.getPenSettingInfo().e(defaultPenWidth);
			break;
		}
		
		// 69 is the default when no stored value exists.
		canvasOption = settings.getEraserWidth(69);
		savedCanvasOption = canvasOption;
		canvasView.getPenSettingInfo().h(canvasOption);
		// Set last, so a failure earlier in this method leaves savePenSettings disabled.
		this.canvasLoaded = true;
	}

	final void loadCanvasData() {
		if (note.getAttachment() != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ARGB_4444 stores two bytes per pixel instead of four, halving the decoded image's
			// memory.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			Bitmap bm = BitmapFactory.decodeByteArray(note.getAttachment(), 0, note.getAttachment().length, options);
			// Bytes that do not decode as an image leave the canvas as it is.
			if (bm == null) {
				canvasView.setZoomEnable(false);
				return;
			}
			// f is the larger of the height and width ratios, so scaling by it fits both sides;
			// for example a 1600x900 image on an 800x600 canvas gives max(1.5, 2.0) = 2.0 and a
			// 800x450 result.
			float f = Math.max(
					(float)bm.getHeight() / (float)canvasView.getHeight(),
					(float)bm.getWidth() / (float)canvasView.getWidth());
			if (f > 1f) {
				// Sizes are truncated to whole pixels, and filtering is turned off for the scale.
				Bitmap bm2 = Bitmap.createScaledBitmap(bm, (int)((float)bm.getWidth() / f), (int)((float)bm.getHeight() / f), false);
				bm.recycle();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				try {
					bm2.compress(Bitmap.CompressFormat.PNG, 0, stream);
					byte[] data = stream.toByteArray();
					canvasView.setData(data);
					bm2.recycle();
				} catch (Exception e) {
					// On a failure the canvas keeps its previous content and the error is logged;
					// zoom is still disabled below.
					ErrorLog.logException("PenocleActivityNoteProperties.setCanvasData", e);
				} finally {
					try {
						stream.close();
					} catch (IOException e) {
						// ignored
					}
				}
			} else {
				// When the image already fits (f at most 1), the original attachment bytes go to
				// the canvas unchanged and the decoded copy is only used for measuring.
				bm.recycle();
				canvasView.setData(note.getAttachment());
			}
		} else {
			// Clear the canvas.
			canvasView.a(false).recycle();
		}
		// Reached on every path except the undecodable-image return, which disables zoom itself.
		canvasView.setZoomEnable(false);
	}

	final void clearPenSelection() {
		// Drops the highlight that selectView set and clears the selected state on both pen and
		// eraser buttons.
		this.penButton.setBackgroundDrawable(null);
		this.penButton.setSelected(false);

		this.eraserButton.setBackgroundDrawable(null);
		this.eraserButton.setSelected(false);
	}

	final void updateStatusText() {
		// Update the text to show the current status.
		int optionId = note.getStatus();
		// Out-of-range statuses are shown as status 0; for example status 7 gives the
		// note_status_0 text and a hidden status image.
		if (optionId < 0
				|| optionId > 4) {
			optionId = 0;
		}
		// The text is looked up by resource name, so a note_status_0 to note_status_4 string must
		// exist in the package.
		int resId = rootLayout.getResources().getIdentifier("note_status_" + optionId,
				"string", rootLayout.getContext().getPackageName());
		String status = rootLayout.getContext().getString(resId);
		noteStatusText.setText(status);
		// The tag holds the clamped status, not the raw value from the note.
		noteStatusImage.setTag(Integer.valueOf(optionId));
		switch (optionId) {
		case 1:
			noteStatusImage.setVisibility(View.VISIBLE);
			noteStatusImage
					.setImageResource(R.drawable.undone);
			break;
		case 2:
			noteStatusImage.setVisibility(View.VISIBLE);
			noteStatusImage
					.setImageResource(R.drawable.in_progress);
			break;
		case 3:
			noteStatusImage.setVisibility(View.VISIBLE);
			noteStatusImage
					.setImageResource(R.drawable.done);
			break;
		case 4:
			noteStatusImage.setVisibility(View.VISIBLE);
			noteStatusImage
					.setImageResource(R.drawable.failed);
			break;
		default:
			noteStatusImage.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Make the keyboard go away.
	 */
	public void hideKeyboard() {
		// Any exception here is swallowed so callers continue whether or not the keyboard could be
		// hidden.
		try {
			InputMethodManager imm = (InputMethodManager) rootLayout.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
		} catch (Exception e) {
			// ignored
		}
	}

	public void checkCanvas(Note source) {
		if (!PenocleUtil.samsungSdrawSupported) {
			return;
		}
		
		// After a capture the note's hidden flag is true and canvasChanged is false, so a repeated
		// call does nothing until canvasChanged is set again.
		if (note != null && (note.isHidden() == false || canvasChanged)) {
			if (note == null || undoButton.isEnabled()) {
				Bitmap bm = canvasView.a(true);
				Bitmap cropped = null;
				// One int per pixel, for example 800x600 gives 480000 entries.
				int[] pixels = new int[bm.getWidth() * bm.getHeight()];
				try {
					bm.getPixels(pixels, 0, bm.getWidth(), 0, 0,
							bm.getWidth(), bm.getHeight());
					int upper = -1;
					int lower = -1;
					int left = -1;
					int right = -1;
					// Pixels are row-major, so row = i / width and column = i % width; with width
					// 800, i = 1605 is row 2, column 5. The first nonzero pixel found lies in the
					// topmost drawn row, so upper is set once and never revised.
					for (int i = 0; i < pixels.length; i++) {
						if (pixels[i] != 0) {
							if (upper == -1) {
								upper = i / bm.getWidth();
								lower = i / bm.getWidth();
								right = i % bm.getWidth();
								left = i % bm.getWidth();
							} else {
								if (i % bm.getWidth() < left) {
									left = i % bm.getWidth();
								}
								if (i % bm.getWidth() > right) {
									right = i % bm.getWidth();
								}
								if (i / bm.getWidth() > lower) {
									lower = i / bm.getWidth();
								}
							}
						}
					}
					// left stays -1 only when every pixel is 0, meaning fully transparent.
					if (left == -1) {
						// View is clear, no image captured.
						note.setAttachment(null);
						note.setHidden(true);
						canvasChanged = false;
					} else {
						// Add a small border around the drawing.
						int leftPadding = Math.min(15, (bm.getWidth() - (right - left)) / 2);
						int topPadding = Math.min(15, (bm.getHeight() - (lower - upper)) / 2);
						boolean topExpanded;
						if (upper >= topPadding) {
							topExpanded = true;
							upper -= topPadding;
						} else {
							topExpanded = false;
						}
						if (lower + topPadding <= bm.getHeight()) {
							lower += topPadding;
						}
						boolean leftExpanded;
						if (left >= leftPadding) {
							left -= leftPadding;
							leftExpanded = true;
						} else {
							leftExpanded = false;
						}
						if (right + leftPadding <= bm.getWidth()) {
							right += leftPadding;
						}
						// Padding already taken from the bitmap needs no extra space.
						if (leftExpanded || left >= leftPadding) {
							leftPadding = 0;
						}
						if (topExpanded || upper >= topPadding) {
							topPadding = 0;
						}
						// When both borders fit inside the bitmap, the crop is taken straight from
						// it with no extra canvas.
						if (leftPadding <= 0 && topPadding <= 0) {
							cropped = Bitmap.createBitmap(bm, left, upper,
									right - left, lower - upper);
						} else {
							// Make new canvas with padding
							cropped = Bitmap.createBitmap(
									right - left + leftPadding,
									lower - upper + topPadding,
									Bitmap.Config.ARGB_4444);
							// New ARGB_4444 bitmaps start transparent, so the blank strips and the
							// empty border area add space without visible color.
							Canvas c1 = new Canvas(cropped);
							if (leftPadding > 0) {
								Bitmap leftBitmap = Bitmap.createBitmap(
										leftPadding, lower - upper, Bitmap.Config.ARGB_4444);
								c1.drawBitmap(leftBitmap, 0, topPadding, null);
								leftBitmap.recycle();
							}
							if (topPadding > 0) {
								Bitmap topBitmap = Bitmap.createBitmap(
										right - left + leftPadding, topPadding,
										Bitmap.Config.ARGB_4444);
								c1.drawBitmap(topBitmap, 0, 0, null);
								topBitmap.recycle();
							}
							Bitmap subtracted = Bitmap.createBitmap(bm, left, upper,
									right - left, lower - upper);
							// Get rid of this bitmap only after we have its contents
							bm.recycle();
							// The cropped drawing is drawn below and right of the space that the
							// bitmap could not supply.
							c1.drawBitmap(subtracted, leftPadding, topPadding, null);
						}
						// If compression fails, data stays null and the note's attachment is
						// cleared.
						byte[] data = null;
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						try {
							cropped.compress(Bitmap.CompressFormat.PNG, 0, stream);
							data = stream.toByteArray();
						} catch (Exception e) {
							ErrorLog.logException("PenocleActivityNoteProperties.checkCanvas.1", e);
						} finally {
							try {
								stream.close();
							} catch (IOException e) {
								// ignored
							}
						}
						note.setAttachment(data);
						note.setHidden(true);
						canvasChanged = false;
					}}
				catch (Exception e) {
					ErrorLog.logException("PenocleActivityNoteProperties.checkCanvas", e);
				} finally {
					// bm may already be recycled by the padded branch; cropped is always released
					// here because only its PNG bytes are kept.
					if (!bm.isRecycled()) {
						bm.recycle();
					}
					if (cropped != null && !cropped.isRecycled()) {
						cropped.recycle();
					}
				}
			} else if (canvasChanged) {
				// Undo is disabled yet the canvas changed, so the note takes back the source
				// note's attachment when a source is given.
				note.setHidden(false);
				// Restore the attachment from the source note.
				if (source != null) {
					note.setAttachment(source.getAttachment());
				}
				canvasChanged = false;
			}
		}
	}

	public void setUndoEnabled(boolean value) {
		// Same guard as setRedoEnabled: the undo button exists only with drawing support.
		if (PenocleUtil.samsungSdrawSupported) {
			this.undoButton.setEnabled(value);
		}
	}

	/**
	 * Store the pen settings that may have been changed
	 * while editing.
	 */
	public void savePenSettings() {
		// Each value is compared with its snapshot; for example a marker width changed from 10 to
		// 20 is written, while untouched values cost no settings write.
		if (this.canvasLoaded) {
			if (penMode != savedPenMode) {
				settings.setPenType(penMode);
			}
			if (pen1Color != savedPen1Color) {
				settings.setBrushColor(pen1Color);
			}
			if (pen1Width != savedPen1Width) {
				settings.setBrushWidth(pen1Width);
			}
			if (pen3Color != savedPen3Color) {
				settings.setMarkerColor(pen3Color);
			}
			if (pen3Width != savedPen3Width) {
				settings.setMarkerWidth(pen3Width);
			}
			if (pen3Alpha != savedPen3Alpha) {
				settings.setMarkerAlpha(pen3Alpha);
			}
			if (pen2Color != savedPen2Color) {
				settings.setPencilColor(pen2Color);
			}
			if (pen2Width != savedPen2Width) {
				settings.setPencilWidth(pen2Width);
			}
			if (defaultPenColor != savedDefaultPenColor) {
				settings.setSolidColor(defaultPenColor);
			}
			if (defaultPenWidth != savedDefaultPenWidth) {
				settings.setSolidWidth(defaultPenWidth);
			}
			if (pen5Color != savedPen5Color) {
				settings.setZenbrushColor(pen5Color);
			}
			if (pen5Width != savedPen5Width) {
				settings.setZenbrushWidth(pen5Width);
			}
			if (canvasOption != savedCanvasOption) {
				settings.setEraserWidth(canvasOption);
			}
		}
	}

	public void setFingerMode(boolean value) {
		// Without drawing support the flag and the canvas listener stay unchanged.
		if (PenocleUtil.samsungSdrawSupported) {
			this.fingerMode = value;
			if (this.fingerMode) {
				this.fingerButton.setImageResource(R.drawable.finger_enabled);
				// Each call installs a fresh touch listener on the canvas in place of the previous
				// one.
				this.canvasView.setOnTouchListener(new NoTouchListener(this));
			} else {
				this.fingerButton.setImageResource(R.drawable.finger_disabled);
				this.canvasView.setOnTouchListener(new StylusTouchListener(this));
			}
		}
	}

	public boolean canUndo() {
		if (PenocleUtil.samsungSdrawSupported) {
			// The undo button's enabled state is the only record of whether there is something to
			// undo.
			return this.undoButton.isEnabled();
		} else {
			return false;
		}
	}

	@Override
	public boolean isPopupShowing() {
		// The keyboard is hidden first, so it goes away even when validation fails.
		hideKeyboard();
		if (validateTextLength()) {
			String data = null;
			// Text is stored trimmed, or as null when the field holds no text.
			if (textInput.getText() != null) {
				data = textInput.getText().toString().trim();
			}
			note.setNote(data);
			return true;
		} else {
			// Too-long text leaves the note's text unchanged and returns false.
			return false;
		}
	}

	public boolean validateTextLength() {
		// The limit is 1500 characters inclusive of the bound: 1499 passes and 1500 fails. The
		// dialog is built on rootLayout's parent, which must be a LinearLayout.
		if (textInput.getText() != null && textInput.getText().length() >= 1500) {
			AlertDialogWindow windowError =
					new AlertDialogWindow((LinearLayout) this.rootLayout.getParent(), 1);
			windowError.setTitleFormatted(R.string.
					dialog_text_note_exceeds_max_length, String.valueOf(1500));
			windowError.setFirstButton(R.string.ok_button);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public LinearLayout getPopupLayout() {
		return this.rootLayout;
	}

	public void releaseCanvas() {
		if (canvasView != null) {
			// Two successive results from a(false) are recycled when non-null before a(null,
			// false) is called.
			Bitmap bitmap = canvasView.a(false);
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = canvasView.a(false);
			if (bitmap != null) {
				bitmap.recycle();
			}
			canvasView.a(null, false);			
			// Nulling the field makes a second release do nothing; loadCanvasData, loadPenSettings
			// and checkCanvas need a canvas, so they must not run after this.
			canvasView = null;
		}
	}

}
