package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocletrial.R;

/**
 * Popup window used to show an alert dialog with up to four buttons
 */
public class AlertDialogWindow {

	/**
	 * Popup window used to show dialog
	 */
	PopupWindow popupWindow;
	
	/**
	 * Layout of the dialog
	 */
	LinearLayout dialogLayout;
	
	/**
	 * View the popup is created from and posted on
	 */
	private View anchorView;
	
	/**
	 * Listeners for all required events
	 */
	private View.OnClickListener buttonClickListener = new AlertButtonClickListener( this );
	/**
	 * These are field initializers, so they exist before the constructor calls bindButtons and
	 * before any setter attaches them.
	 */
	private View.OnTouchListener buttonTouchListener = new AlertButtonTouchListener( this );
	/**
	 * Forwards every dismissal, including from a button press, to onDismiss.
	 */
	PopupWindow.OnDismissListener dismissListener = new AlertDismissListener( this );
	
	/**
	 * Title of dialog
	 */
	private TextView titleView;
	
	/**
	 * Buttons
	 */
	TextView firstButton, secondButton, thirdButton, fourthButton;
	
	/**
	 * Called when first button is pressed
	 */
	public void onFirstButton() {
		
		
		
	}
	
	/**
	 * Called when second button is pressed
	 */
	public void onSecondButton() {
		
		
		
	}
	
	/**
	 * Called when third button is pressed
	 */
	public void onThirdButton() {
		
		
		
	}
	
	/**
	 * Called when fourth button is pressed
	 */
	public void onFourthButton() {
		
		
		
	}
	
	/**
	 * layoutType 2 selects the vertical layout; any other value selects horizontal. Showing is
	 * posted to the anchor's queue, so titles and buttons set right after construction are in
	 * place before it appears.
	 */
	public AlertDialogWindow( View view, int layoutType ) {
		
		anchorView = view;
		
		// get inflater
	    LayoutInflater inflater = ( LayoutInflater ) anchorView.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	    
	    // check which layout to display
	    if( layoutType == 2 ) {
	    	
	    	// With a non-null root, inflate attaches the layout and returns that root.
	    	// dialogLayout is therefore the anchor's alertDialogLayout when found, else the
	    	// inflated layout itself.
	    	dialogLayout = ( LinearLayout ) inflater.inflate( R.layout.alert_dialog_layout_vertical,
					( LinearLayout ) anchorView.findViewById( R.id.alertDialogLayout ) );
			
	    } else {
	    	
	    	dialogLayout = ( LinearLayout ) inflater.inflate( R.layout.alert_dialog_layout_horizontal,
					( LinearLayout ) anchorView.findViewById( R.id.alertDialogLayout ) );
	    	
	    }
	    
	    // bind title view for later use
	    titleView = (TextView) dialogLayout.findViewById( R.id.alertDialogTitle );
	    
	    // bind buttons
	    bindButtons();
	
	    // create popup window
	    popupWindow = new PopupWindow( dialogLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );
	    // -1 is MATCH_PARENT for both sizes, and true makes the popup focusable.
	    popupWindow.setOnDismissListener( dismissListener );
	    // A non-null background lets the popup react to outside touches and the back key.
	    popupWindow.setBackgroundDrawable( new BitmapDrawable() );
	    
		// run dialog show runnable
		anchorView.post( new ShowDialogRunnable( this ) );
		
	}
	
	/**
	 * Highlights button (finger touch)
	 * @param button TextView to highlight
	 */
	void highlightButton( View button ) {
		
		// Paired with unhighlightButton by AlertButtonTouchListener.
		button.setBackgroundResource( R.drawable.bg_button_selected );
		
	}
	
	/**
	 * Unhighlights button (finger raised)
	 * @param button TextView to restore
	 */
	void unhighlightButton( View button ) {
		
		button.setBackgroundResource( R.drawable.bg_button );
		
	}
	
	/**
	 * Binds button views and hides them
	 */
	private void bindButtons() {
		
		// bind buttons
		firstButton = (TextView) dialogLayout.findViewById( R.id.alertDialogButton1 );
		// All four start hidden. Only buttons given a label through their setter are shown and get
		// listeners.
		secondButton = (TextView) dialogLayout.findViewById( R.id.alertDialogButton2 );
		thirdButton = (TextView) dialogLayout.findViewById( R.id.alertDialogButton3 );
		fourthButton = (TextView) dialogLayout.findViewById( R.id.alertDialogButton4 );
		
		// set invisible
		firstButton.setVisibility( TextView.GONE );
		secondButton.setVisibility( TextView.GONE );
		thirdButton.setVisibility( TextView.GONE );
		fourthButton.setVisibility( TextView.GONE );
		
	}
	
	/**
	 * Sets name of "first button" and shows it in dialog
	 * @param resourceId ID of string
	 */
	public void setFirstButton( int resourceId ) {
		
		// show button
		firstButton.setVisibility( TextView.VISIBLE );
		
		// get string
		String name = dialogLayout.getContext().getString( resourceId );
		
		// set text
		firstButton.setText( name );
		
		// set click listener
		firstButton.setOnClickListener( buttonClickListener );
		
		// set touch listener
		firstButton.setOnTouchListener( buttonTouchListener );
		
	}
	
	/**
	 * Sets a formatted (with one replacement string) title
	 * @param resourceId ID of string with one replacement field
	 * @param arg String to replace formatting in title
	 */
	public void setTitleFormatted( int resourceId, String arg ) {
		
		// The string resource must have exactly one format field for arg.
		String title = dialogLayout.getContext().getString( resourceId, arg );
		
		// set text
		titleView.setText( title );
		
	}
	
	/**
	 * Sets a formatted (with multiple replacement strings) title
	 * @param resourceId ID of string with multiple replacement fields
	 * @param formattingArgs String[] of formatting strings to replace
	 */
	public void setTitleFormattedWithArgs( int resourceId, String[] formattingArgs ) {
		
		// The cast passes the array as the varargs list rather than as one argument.
		String title = dialogLayout.getContext().getString( resourceId, ( Object[] ) formattingArgs );
		
		// set text
		titleView.setText( title );
		
	}
	
	/**
	 * Called when menu is dismissed
	 */
	public void onDismiss() {
		
		
		
	}

	/**
	 * Sets name of "second button" and shows it in dialog
	 * @param resourceId ID of string
	 */
	public void setSecondButton( int resourceId ) {
		
		// show button
		secondButton.setVisibility( TextView.VISIBLE );
		
		// get string
		String name = dialogLayout.getContext().getString( resourceId );
		
		// set text
		secondButton.setText( name );
		
		// set click listener
		secondButton.setOnClickListener( buttonClickListener );
		
		// set touch listener
		secondButton.setOnTouchListener( buttonTouchListener );
		
	}

	/**
	 * Sets name of "third button" and shows it in dialog
	 * @param resourceId ID of string
	 */
	public void setThirdButton( int resourceId ) {
		
		// show button
		thirdButton.setVisibility( TextView.VISIBLE );
		
		// get string
		String name = dialogLayout.getContext().getString( resourceId );
		
		// set text
		thirdButton.setText( name );
		
		// set click listener
		thirdButton.setOnClickListener( buttonClickListener );
		
		// set touch listener
		thirdButton.setOnTouchListener( buttonTouchListener );
		
	}

	/**
	 * Sets name of "fourth button" and shows it in dialog
	 * @param resourceId ID of string
	 */
	public void setFourthButton( int resourceId ) {
		
		// show button
		fourthButton.setVisibility( TextView.VISIBLE );
		
		// get string
		String name = dialogLayout.getContext().getString( resourceId );
		
		// set text
		fourthButton.setText( name );
		
		// set click listener
		fourthButton.setOnClickListener( buttonClickListener );
		
		// set touch listener
		fourthButton.setOnTouchListener( buttonTouchListener );
		
	}

	/**
	 * Sets title of dialog
	 * @param resourceId ID of string
	 */
	public void setTitle( int resourceId ) {
		
		String title = dialogLayout.getContext().getString( resourceId );
		
		// set text
		titleView.setText( title );
		
	}
	
}
