/*
 * Sets up one dismissible tip inside a given container. It picks the tip text by key and wires the
 * close button to a press-feedback listener and to a click listener that opens a confirmation
 * dialog. Callers can adjust the container's width and margins. Hidden state is read from and
 * written to PenocleDB settings, one flag per tip key. The dialog calls markTipHidden and then
 * onTipHidden.
 */
package com.galletro.penocle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

/**
 * "controller" for tips that show up on a few screens.
 * user may hide any tip they want to hide.
 * the hidden state is stored in the settings.
 */
public class TipController {
	LinearLayout container;
	/**
	 * The container's own layout params object, so the width and margin setters change the
	 * container directly.
	 */
	private ViewGroup.MarginLayoutParams layoutParams;
	private Context context;
	private String tipKey;
	/**
	 * Both listeners are built per controller with this instance, so a click hides exactly this
	 * tip's key.
	 */
	private TipHideClickListener clickListener = new TipHideClickListener(this);
	private DeleteButtonTouchListener touchListener = new DeleteButtonTouchListener(this);

	public TipController(LinearLayout targetContainer, String tipKey) {
		context = targetContainer.getContext();
		container = targetContainer;
		this.tipKey = tipKey;
		
		// Containers whose params are not RelativeLayout ones are treated as having LinearLayout
		// params, which are also centered horizontally.
		if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			layoutParams = (RelativeLayout.LayoutParams)targetContainer.getLayoutParams();
		} else {
			layoutParams = (LinearLayout.LayoutParams)targetContainer.getLayoutParams();
			((LinearLayout.LayoutParams)layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
		}
		
		TextView tipView = (TextView)targetContainer.findViewById(R.id.tipView);
		ImageView tipClose = (ImageView)targetContainer.findViewById(R.id.tipHideButton);
		// A common visibility of 2 forces tips on, so the close button is removed and the no_x
		// text variant is used.
		boolean hideTip = getSettings().getTipsCommonVisibility() == 2;
		boolean showX = !hideTip;
		String tipText = getTipText(showX);
		tipView.setText(tipText);
		if(hideTip) {
			tipClose.setVisibility(View.GONE);
		} else {
			tipClose.setOnTouchListener(touchListener);
			tipClose.setOnClickListener(clickListener);
		}
	}
	
	private String getTipText(boolean showX) {
		String ret;
		if("tipVisibilityNotes".equals(tipKey)) {
			if(showX) {
				ret = context.getString(R.string.tip_undated_notes);
			} else {
				ret = context.getString(R.string.tip_undated_notes_no_x);
			}
		} else if("tipVisibilityDayView".equals(tipKey)) {
			if(showX) {
				ret = context.getString(R.string.tip_day_screen);
			} else {
				ret = context.getString(R.string.tip_day_screen_no_x);
			}
		} else if("tipVisibilityTags".equals(tipKey)) {
			if(showX) {
				ret = context.getString(R.string.tip_tag_screen);
			} else {
				ret = context.getString(R.string.tip_tag_screen_no_x);
			}
		} else {
			// Unknown keys yield an empty tip text.
			ret = "";
		}
		return ret;
	}
	
	/**
	 * A common visibility of 0 hides every tip and 2 shows every tip. Otherwise a per-tip value of
	 * 1 means the user hid that tip. Unknown keys return false.
	 */
	public static boolean shouldShowTip(PenocleDB settings, String forTip) {
		int tipsGeneralVisibility = settings.getTipsCommonVisibility();
		if (tipsGeneralVisibility == 0) {
			return false;
		}
		if (tipsGeneralVisibility == 2) {
			return true;
		}
		if("tipVisibilityNotes".equals(forTip)) {
			return 1 != settings.getTipVisibilityNotes();
		}
		if("tipVisibilityDayView".equals(forTip)) {
			return 1 != settings.getTipVisibilityDayView();
		}
		if("tipVisibilityTags".equals(forTip)) {
			return 1 != settings.getTipVisibilityTags();
		}
		return false;
	}
	
	private PenocleDB getSettings() {
		return PenocleDB.getInstance(context);
	}

	/**
	 * stores that this tip was hidden
	 */
	final void markTipHidden() {
		// Unknown keys change no setting.
		if("tipVisibilityNotes".equals(tipKey)) {
			getSettings().setTipVisibilityNotes(1);
		} else if("tipVisibilityDayView".equals(tipKey)) {
			getSettings().setTipVisibilityDayView(1);
		}else if("tipVisibilityTags".equals(tipKey)) {
			getSettings().setTipVisibilityTags(1);
		}
	}

	public void fitWidthToScreen() {
		layoutParams.width = PenocleUtil.getNoteContentWidth(context);
	}
	
	public void setTopMargin(int margin) {
		layoutParams.topMargin = margin;
	}
	
	public void setHorizontalMargin(int margin) {
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;
	}

	/**
	 * called after the user hid the tip; does nothing here
	 */
	public void onTipHidden() {
	}
}
