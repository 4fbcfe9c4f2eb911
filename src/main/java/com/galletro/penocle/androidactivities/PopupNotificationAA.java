/*
 * Shows a reminder for one stored note as a full-window popup and sounds it through a separate
 * system notification. onCreate reads the screen-on setting, sets the layout and calls setUpViews,
 * which loads the note named by the launching intent's extras and fills the date header, the
 * status/tag header and the note body. It then posts the sound notification and, when the setting
 * is 1 and the screen is off, lays the unlock slider over the window. The listener fields are
 * constructed with this activity and reach back into its package-private members. Sound, screen-on
 * and keyguard flags are cleared together by stopSound, which stopSoundIfIdle permits only while
 * no unlock popup exists.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galletro.penocle.ErrorLog;
import com.galletro.penocle.Note;
import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocle.ReminderUtil;
import com.galletro.penocletrial.R;

import java.util.Calendar;

/**
 * Expects the launching intent to carry the notificationId, notificationSoundURI,
 * isStartNotification and taskId extras; setUpViews reads them without checking for a missing
 * bundle.
 */
public class PopupNotificationAA extends Activity {
	
	/**
	 * Non-null only while the unlock slider popup exists; stopSoundIfIdle refuses to stop the
	 * sound while it is set, and hideUnlockSlider dismisses and clears it.
	 */
	PopupWindow unlockPopup;
	
	/**
	 * When set, onPause hides the unlock slider
	 */
	boolean unlockPending = false;
	
	public boolean stopRequested = false;
	
	/**
	 * Set to true in setUpViews; stopSoundIfNecessary clears it so that the reminder's own
	 * notification is cancelled at most once.
	 */
	private boolean soundPlaying;
	private Bundle intentExtras;
	Note item;
	private TextView textNoteView;
	private ImageView graphicNoteView;
	private LinearLayout topLayout;
	private ScrollView scrollLayout;
	
	private TextView tagView;
	private ImageView statusIcon;
	private ImageView recurrenceIcon;
	private TextView timeView;
	private TextView headerRowFirst;
	private TextView headerRowSecond;
	private TextView headerRowThird;
	
	private TextView openButton;
	private TextView editButton;
	private TextView notifyLaterButton;
	private TextView closeButton;
	
	/**
	 * Header area containing the icons/tag/time
	 */
	private LinearLayout noteHeaderLayout;
	/**
	 * Line between the header and the note text/graphic
	 */
	private TextView noteHeaderRuler;
	private Bitmap noteBitmap;
	
	LinearLayout unlockSliderLayout;
	private TextView unlockSliderText;
	private ImageView unlockSliderArrow;
	
	/**
	 * Id of the reminder's own notification, cancelled by stopSoundIfNecessary, as opposed to the
	 * fixed id 10000000 used by showNotificationSound and stopSound.
	 */
	private int notificationId;
	private Uri soundUri;
	private NotificationManager notificationManager;
	/**
	 * Chooses between the start and finish descriptions shown in timeView.
	 */
	boolean isStartNotification;
	private PenocleDB appState;
	/**
	 * True when the localize-dates setting is 0; it is passed to the weekday and month-day
	 * formatters.
	 */
	private boolean use24Hour;
	
	private View.OnTouchListener buttonTouchListener = new PopupTouchHighlightListener( this );
	private View.OnTouchListener layoutTouchListener = new PopupTouchResetListener( this );
	private View.OnTouchListener unlockTouchListener = new PopupSwipeDismissListener( this );
	private View.OnClickListener closeClickListener = new PopupCloseClickListener( this );
	private View.OnClickListener openClickListener = new PopupOpenNotificationListener( this );
	private View.OnClickListener editClickListener = new PopupSnoozeClickListener( this );
	private View.OnClickListener notifyLaterClickListener = new PopupNotifyLaterClickListener( this );
	/**
	 * Becomes true on the first focus gain and is not cleared on loss, so stopSoundIfIdle(false)
	 * does nothing until the window has been focused at least once.
	 */
	private boolean hasWindowFocus;
	
	/**
	 * Initialize all views
	 */
	private void setUpViews() {
		
		// Scheduled before any view or database work below, on a Handler bound to the calling
		// thread.
		scheduleAutoDismiss();
		
		// One colour from the stored settings is applied to both the scroll area and the header.
		int backgroundColor = appState.getDefaultNoteColor();
		
		topLayout = ( LinearLayout ) findViewById( R.id.topLayout );
		topLayout.setOnTouchListener( layoutTouchListener );
		
		scrollLayout = ( ScrollView ) findViewById( R.id.scrollLayout );
		scrollLayout.setBackgroundColor( backgroundColor );
		scrollLayout.setOnTouchListener( layoutTouchListener );
		
		soundPlaying = true;
		notificationManager = ( NotificationManager ) getSystemService( NOTIFICATION_SERVICE );
		
		intentExtras = getIntent().getExtras();
		notificationId = intentExtras.getInt( "notificationId" );
		soundUri = ( Uri ) intentExtras.get( "notificationSoundURI" );
		isStartNotification = intentExtras.getBoolean( "isStartNotification" );
		String taskId = intentExtras.getString( "taskId" );
		
		// Loads the note by the id taken from the extras; every bind step below dereferences it.
		item = appState.getActivity( taskId );
		
		use24Hour = appState.getLocalizeDates() == 0;
		
		// Header
		headerRowFirst = ( TextView ) findViewById( R.id.headerRow0 );
		headerRowSecond = ( TextView ) findViewById( R.id.headerRow1 );
		headerRowThird = ( TextView ) findViewById( R.id.headerRow2 );
		
		noteHeaderLayout = ( LinearLayout ) findViewById( R.id.noteHeaderLayout );
		noteHeaderLayout.setBackgroundColor( backgroundColor );
		
		noteHeaderRuler = ( TextView ) findViewById( R.id.noteHeaderHorizontalRuler );
		
		// Note text/graphic
		graphicNoteView = ( ImageView ) findViewById( R.id.graphicNote );
		textNoteView = ( TextView ) findViewById( R.id.textNote );
		
		// Tag, status, recurrence and time
		tagView = ( TextView ) findViewById( R.id.notification_popup_tag );
		statusIcon = ( ImageView ) findViewById( R.id.notification_popup_status );
		recurrenceIcon = ( ImageView ) findViewById( R.id.notification_popup_recurrence );
		timeView = ( TextView ) findViewById( R.id.notification_popup_time );
		
		// Buttons
		openButton = ( TextView ) findViewById( R.id.openBtn );
		openButton.setOnTouchListener( buttonTouchListener );
		openButton.setOnClickListener( openClickListener );
		editButton = ( TextView ) findViewById( R.id.editBtn );
		editButton.setOnTouchListener( buttonTouchListener );
		editButton.setOnClickListener( editClickListener );
		notifyLaterButton = ( TextView ) findViewById( R.id.notifyLaterBtn );
		notifyLaterButton.setOnTouchListener( buttonTouchListener );
		notifyLaterButton.setOnClickListener( notifyLaterClickListener );
		closeButton = ( TextView ) findViewById( R.id.closeBtn );
		closeButton.setOnTouchListener( buttonTouchListener );
		closeButton.setOnClickListener( closeClickListener );
		
		// These three need item and every view field above assigned, so they run last.
		bindDateTimeTexts();
		bindStatusAndTag();
		showNote( item.getNote(), item.getAttachment() );
	}
	
	/**
	 * Show a button as pressed
	 */
	void highlightButton( View view ) {
		view.setBackgroundResource( R.drawable.bg_button_selected );
	}
	
	/**
	 * Show a button as not pressed
	 */
	final void unhighlightButton( View view ) {
		view.setBackgroundResource( R.drawable.bg_button );
	}
	
	/**
	 * Control the visibility and content of the date/time header texts
	 */
	private void bindDateTimeTexts() {
		Calendar current = Calendar.getInstance();
		Calendar startCal = ReminderUtil.getStartReminderTime( item );
		Calendar finishCal = ReminderUtil.getFinishReminderTime( item );
		
		// sameYear and sameFinishYear compare against the current year, while sameMonth compares
		// only the start month with the finish month.
		boolean sameYear =
		            current.get( Calendar.YEAR ) == startCal.get( Calendar.YEAR );
		boolean sameFinishYear =
		            current.get( Calendar.YEAR ) == finishCal.get( Calendar.YEAR );
		boolean sameMonth =
		            startCal.get( Calendar.MONTH ) == finishCal.get( Calendar.MONTH );
		// One-day layout when getFinishTime() is at most 1440; the same value is formatted below
		// as the end time.
		boolean sameDay = item.getFinishTime() <= 1440;
		
		// One-day layout: weekday and date, with the year moved to its own row when the start is
		// not in the current year. The start-end times take the next free row unless the note is
		// untimed or undated.
		if ( sameDay ) {
			String startWeekdayShort =
			            PenocleUtil.formatWeekday( startCal.getTime(), use24Hour ).toUpperCase();
			String startWeekdayLong =
			            PenocleUtil.formatMonthDay( startCal.getTime(), use24Hour, true )
			                       .toUpperCase();
			String startTimeStr =
			            PenocleUtil.formatTimeAuto( this, item.getStartTime() );
			String endTimeStr =
			            PenocleUtil.formatTimeAuto( this, item.getFinishTime() );
			String startYearStr = PenocleUtil.formatYear( startCal.getTime() );
			if ( sameYear ) {
				headerRowFirst.setText( startWeekdayShort + ", " + startWeekdayLong );
				if ( !( item.isUntimed() || item.isUndated() ) ) {
					headerRowSecond.setText( startTimeStr + " - " + endTimeStr );
				}
			}
			else {
				headerRowFirst.setText( startWeekdayShort );
				headerRowSecond.setText( startWeekdayLong + ", " + startYearStr );
				if ( !( item.isUntimed() || item.isUndated() ) ) {
					headerRowThird.setText( startTimeStr + " - " + endTimeStr );
				}
			}
		}
		else {
			// Multi-day layout: row one always shows both weekdays and row three the start and end
			// times. Row two varies with whether the months and years match.
			String startWeekdayStr =
			            PenocleUtil.formatWeekday( startCal.getTime(), use24Hour ).toUpperCase();
			String finishWeekdayStr =
			            PenocleUtil.formatWeekday( finishCal.getTime(), use24Hour ).toUpperCase();
			String startMonthStr =
			            PenocleUtil.formatMonthDay( startCal.getTime(), use24Hour, true )
			                       .toUpperCase();
			String startTimeStr =
			            PenocleUtil.formatTimeAuto( this, item.getStartTime() );
			String endTimeStr =
			            PenocleUtil.formatTimeAuto( this, item.getFinishTime() );
			String startYearStr = PenocleUtil.formatYear( startCal.getTime() );
			if ( sameMonth ) {
				if ( sameYear ) {
					headerRowFirst.setText( startWeekdayStr + " - " + finishWeekdayStr );
					// Only the finish day of month is appended, because the month was judged
					// equal.
					headerRowSecond.setText( startMonthStr + " - " + finishCal.get( Calendar.DAY_OF_MONTH ) );
					headerRowThird.setText( startTimeStr + " - " + endTimeStr );
				}
				else {
					headerRowFirst.setText( startWeekdayStr + " - " + finishWeekdayStr );
					headerRowSecond.setText( startMonthStr + " - " + finishCal.get( Calendar.DAY_OF_MONTH ) + ", " + startYearStr );
					headerRowThird.setText( startTimeStr + " - " + endTimeStr );
				}
			}
			else {
				if ( sameYear && sameFinishYear ) {
					String finishMonthStr = PenocleUtil.formatMonthDay( finishCal.getTime(), use24Hour, true ).toUpperCase();
					headerRowFirst.setText( startWeekdayStr + " - " + finishWeekdayStr );
					headerRowSecond.setText( startMonthStr + " - " + finishMonthStr );
					headerRowThird.setText( startTimeStr + " - " + endTimeStr );
				}
				else {
					String startMonthStr2 = PenocleUtil.formatMonthDay( startCal.getTime(), use24Hour, true ).toUpperCase();
					String finishMonthStr = PenocleUtil.formatMonthDay( finishCal.getTime(), use24Hour, true ).toUpperCase();
					String finishYearStr = PenocleUtil.formatYear( finishCal.getTime() );
					headerRowFirst.setText( startWeekdayStr + " - " + finishWeekdayStr );
					// Both ends carry their own year: start month-day, start year, then finish
					// month-day, finish year.
					headerRowSecond.setText( startMonthStr2 + ", " + startYearStr + " - " + finishMonthStr + ", " + finishYearStr );
					headerRowThird.setText( startTimeStr + " - " + endTimeStr );
				}
			}
		}
		
		// Undated notes relabel the open button.
		if ( item.isUndated() ) {
			openButton.setText( getString( R.string.notes_button ) );
		}
		
		timeView.setText( isStartNotification ? ReminderUtil.describeStart( item, this )
		            : ReminderUtil.describeFinish( item, this ) );
		
		// Any row the branches above left unset collapses. For example, a same-day reminder in the
		// current year never writes row three, so that row becomes GONE.
		headerRowFirst.setVisibility( headerRowFirst.length() == 0 ? View.GONE
		            : View.VISIBLE );
		headerRowSecond.setVisibility( headerRowSecond.length() == 0 ? View.GONE
		            : View.VISIBLE );
		headerRowThird.setVisibility( headerRowThird.length() == 0 ? View.GONE
		            : View.VISIBLE );
	}
	
	/**
	 * Show tag, status and recurrence; hide the header when none applies
	 */
	private void bindStatusAndTag() {
		// Untagged notes get an empty string, not a bare "#".
		tagView.setText( item.getTag() != null ? "#" + item.getTag().getName() : "" );
		// Statuses 1 to 4 pick an icon; 0 and any other value leave the icon as laid out.
		switch ( item.getStatus() ) {
		case 1:
			statusIcon.setImageResource( R.drawable.undone );
			break;
		case 2:
			statusIcon.setImageResource( R.drawable.in_progress );
			break;
		case 3:
			statusIcon.setImageResource( R.drawable.done );
			break;
		case 4:
			statusIcon.setImageResource( R.drawable.failed );
			break;
		default:
			break;
		}
		if ( item.getSeriesId() != null )
			recurrenceIcon.setImageResource( R.drawable.recurrence );
		
		// The header and its ruler show when any of tag, non-zero status or series applies. A
		// status outside 1 to 4 therefore shows the header without a status icon.
		if ( item.getTag() != null || item.getStatus() != 0 || item.getSeriesId() != null ) {
			noteHeaderLayout.setVisibility( View.VISIBLE );
			noteHeaderRuler.setVisibility( View.VISIBLE );
		}
		else {
			noteHeaderLayout.setVisibility( View.GONE );
			noteHeaderRuler.setVisibility( View.GONE );
		}
	}
	
	/**
	 * Show the note text/image
	 * 
	 * @param text
	 *        the note text, may be null
	 * @param imageBytes
	 *        the encoded note image, may be null
	 */
	private void showNote( String text, byte[] imageBytes ) {
		// An empty string counts as no text. Any non-null image array keeps the image area, even
		// if it fails to decode.
		boolean hideTextNoteLayout = ( (
		            text == null || text.length() == 0 ) );
		boolean hideGraphicNoteLayout = ( imageBytes == null );
		if ( text != null && text.length() > 0 ) {
			textNoteView.setText( text );
		}
		
		if ( imageBytes != null ) {
			BitmapFactory.Options bopts = new BitmapFactory.Options();
			// ARGB_4444 stores two bytes per pixel instead of four, halving the memory of large
			// note images at the cost of colour depth.
			bopts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			Bitmap graphicNoteBitmap = BitmapFactory.decodeByteArray( imageBytes, 0,
				        imageBytes.length, bopts );
			
			// Images wider than the content width get a height scaled to keep their aspect ratio.
			// For example, a content width of 600 and a 1200x800 bitmap give 600*800/1200 = 400.
			// Multiplying before dividing keeps integer precision, and narrower images keep the
			// layout's height.
			if ( graphicNoteBitmap != null && graphicNoteBitmap.getWidth() > PenocleUtil.getNoteContentWidth( this ) ) {
				graphicNoteView.getLayoutParams().height = PenocleUtil.getNoteContentWidth( this )
					            * graphicNoteBitmap.getHeight()
					            / graphicNoteBitmap.getWidth();
			}
			graphicNoteView.setImageBitmap( graphicNoteBitmap );
			// Kept so that onDestroy can recycle it.
			noteBitmap = graphicNoteBitmap;
			
		}
		
		hideEmptySections( hideTextNoteLayout, hideGraphicNoteLayout );
	}
	
	/**
	 * Show the unlock slider UI (for when turning on the screen)
	 */
	private void showUnlockSlider() {
		// Full screen while the slider shows
		getWindow().addFlags( LayoutParams.FLAG_FULLSCREEN );
		LayoutInflater inflater = ( LayoutInflater ) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// Load the view
		LinearLayout layout
		= ( LinearLayout ) inflater.inflate( R.layout.unlock_slider,
			        ( LinearLayout ) findViewById( R.id.unlockSliderLayout ) );
		// Set up layout
		unlockPopup = new PopupWindow( layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true );
		if ( layout != null ) {
			// Posted to run once the window is attached: the detached layout's own queue would
			// wait for an attach that only this runnable brings.
			getWindow().getDecorView().post( new PopupShowRunnable( this ) );
			
			unlockSliderLayout = ( LinearLayout ) layout.findViewById( R.id.unlockSliderLayout );
			unlockSliderText = ( TextView ) layout.findViewById( R.id.unlockSlider );
			unlockSliderText.setOnTouchListener( unlockTouchListener );
			unlockSliderArrow = ( ImageView ) layout.findViewById( R.id.unlockSliderArrow );
			// The arrow animation is optional; a null load skips it.
			Animation animation = AnimationUtils.loadAnimation( this, R.anim.slide_right );
			if ( animation != null )
				unlockSliderArrow.startAnimation( animation );
		}
	}
	
	/**
	 * Stop the notification sound and turn off the flags for turning on the screen and dismissing keyguard,
	 * unless the unlock slider is showing
	 * 
	 * @param force
	 *        true to stop even when the window never had focus
	 */
	void stopSoundIfIdle( boolean force ) {
		// Stops only when no unlock popup exists and, unless forced, only after the window has had
		// focus. For example, onPause while the slider is still set leaves the sound on.
		if ( ( this.unlockPopup == null ) &&
		            ( force || this.hasWindowFocus ) ) {
			stopSound();
		}
	}
	
	/**
	 * Hide the unlock slider UI as appropriate.
	 */
	final void hideUnlockSlider() {
		// The popup is dismissed and cleared first so that the forced stop below passes the null
		// check in stopSoundIfIdle.
		if ( unlockPopup != null ) {
			unlockPopup.dismiss();
			unlockPopup = null;
			unlockPending = false;
		}
		stopSoundIfIdle( true );
		// Removes the fullscreen flag that showUnlockSlider added.
		getWindow().clearFlags( LayoutParams.FLAG_FULLSCREEN );
		
	}
	
	/**
	 * Initialize
	 */
	@Override
    protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		appState = PenocleDB.getInstance( this );
		
		// Values 0 and 1 both let the reminder wake the screen and dismiss the keyguard; only 1
		// also shows the unlock slider when the screen is off. Any other value does neither.
		int turnOnScreen = appState.getAllowTurnOnScreen();
		if ( turnOnScreen == 0 || turnOnScreen == 1 ) {
			getWindow().addFlags( LayoutParams.FLAG_TURN_SCREEN_ON );
			getWindow().addFlags( LayoutParams.FLAG_DISMISS_KEYGUARD );
		}
		
		setContentView( R.layout.popup_notification_layout );
		
		// Must follow setContentView because it looks up views, and must precede
		// showNotificationSound, which reads the soundUri set there.
		setUpViews();
		
		showNotificationSound();
		
		if ( turnOnScreen == 1 ) {
			PowerManager pMan = ( PowerManager ) getSystemService( POWER_SERVICE );
			// Checked after the flags were added; if the screen is still off, the slider is laid
			// over the popup.
			if ( !pMan.isScreenOn() ) {
				showUnlockSlider();
			}
		}
	}
	
	/** Free resources */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Recycles the decoded note image held since showNote.
		if ( noteBitmap != null ) {
			noteBitmap.recycle();
			noteBitmap = null;
			
		}
		// Forced, so the sound stops at destroy even if focus never arrived, provided the unlock
		// popup field is null.
		stopSoundIfIdle( true );
	}
	
	/** Stop the sound if idle; hide the unlock slider if pending */
	@Override
    protected void onPause() {
		super.onPause();
		// Not forced: the sound stops only if focus was gained at some point and no slider popup
		// is set.
		stopSoundIfIdle( false );
		if ( unlockPending ) hideUnlockSlider();
	}
	
	/** Finish if the app is exiting or the database is not open */
	@Override
    protected void onResume() {
		super.onResume();
		// Checked on every resume, so the popup also closes when it is returned to after the
		// database was closed.
		if ( PenocleUtil.getHasAppointment() || !PenocleDB.isOpen() ) finish();
	}
	
	/** Track focus; on focus loss stop the sound if idle */
	@Override
	public void onWindowFocusChanged( boolean hasFocus ) {
		super.onWindowFocusChanged( hasFocus );
		if ( hasFocus ) {
			this.hasWindowFocus = true;
		}
		else {
			// Losing focus after having had it stops the sound, unless the slider is up.
			stopSoundIfIdle( false );
		}
	}
	
	/**
	 * Hide empty sections of the popup window
	 * 
	 * @param hideTextNote
	 *        Hide the text note area.
	 * @param hideGraphicNote
	 *        Hide the graphic note area.
	 */
	private void hideEmptySections( boolean hideTextNote,
		        boolean hideGraphicNote ) {
		if ( hideTextNote ) {
			// The casts assume each note view sits directly in a LinearLayout; the whole parent
			// row is hidden, not just the view.
			LinearLayout textNoteLayout = ( LinearLayout ) textNoteView.getParent();
			if ( textNoteLayout != null )
				textNoteLayout.setVisibility( View.GONE );
		}
		if ( hideGraphicNote ) {
			LinearLayout graphicNoteLayout = ( LinearLayout ) graphicNoteView.getParent();
			if ( graphicNoteLayout != null )
				graphicNoteLayout.setVisibility( View.GONE );
		}
	}
	
	/**
	 * Display an Android notification to provide a sound
	 */
	private void showNotificationSound() {
		AudioManager am = ( AudioManager ) getSystemService( Context.AUDIO_SERVICE );
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder( this );
		builder.setSmallIcon( android.R.drawable.ic_popup_reminder );
		builder.setDefaults( NotificationCompat.DEFAULT_LIGHTS );
		
		// Ringer set to vibrate
		if ( am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ) {
			// setDefaults replaces the previous value rather than adding to it, so DEFAULT_LIGHTS
			// is repeated alongside DEFAULT_VIBRATE.
			builder.setDefaults( NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE );
		}
		// The sound comes from the URI passed in the launching intent.
		builder.setSound( this.soundUri );
		Notification notification = builder.build();
		
		// Fixed ID so that stopSound can cancel it
		notificationManager.notify( 10000000,
			        notification );
	}
	
	/**
	 * Stop the notification sound and clear the flags for turning on the screen and dismissing keyguard.
	 */
	final void stopSound() {
		// Does nothing before setUpViews has fetched the manager; a failure is logged, not thrown.
		if ( notificationManager != null ) {
			try {
				getWindow().clearFlags( LayoutParams.FLAG_TURN_SCREEN_ON );
				getWindow().clearFlags( LayoutParams.FLAG_DISMISS_KEYGUARD );
				notificationManager.cancel( 10000000 );
			}
			catch ( Exception e ) {
				ErrorLog.logException( "PopupNotificationAA.stopSound", e );
			}
		}
	}
	
	/**
	 * Cancel the reminder's notification once
	 */
	final void stopSoundIfNecessary() {
		// Checking and clearing soundPlaying makes repeated calls cancel notificationId only once.
		if ( soundPlaying && notificationManager != null ) {
			soundPlaying = false;
			try {
				notificationManager.cancel( notificationId );
			}
			catch ( Exception e ) {
				ErrorLog.logException( "PenocleNotificationAA.stopSoundIfNecessary",
					        e );
			}
		}
	}
	
	/**
	 * Run the delayed task after 30 seconds
	 */
	private void scheduleAutoDismiss() {
		// The Handler is tied to the calling thread, here the UI thread reached from onCreate
		// through setUpViews, so the runnable runs there after 30000 ms.
		new Handler().postDelayed( new PopupRefreshRunnable( this ), 30000 );
	}
}
