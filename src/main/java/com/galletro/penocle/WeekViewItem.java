package com.galletro.penocle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

/**
 * Item of the week view, bound to an existing layout.
 */

public class WeekViewItem {
	
	/*
	 * Access to basic activity and view
	 */
	private LinearLayout itemLayout;
	/**
	 * Package-private so WeekViewItemClickListener can read it and cast it to the hosting
	 * activity.
	 */
	Context context;
	
	/*
	 * Views to bind to in itemLayout
	 */
	private LinearLayout headerLayout;
	/**
	 * Bound once in the constructor, so the layout must contain every id looked up there.
	 */
	private TextView timeView, tagView, textNoteView;
	private ImageView notificationIcon, recurrenceIcon, statusIcon, graphicNoteView;
	
	/*
	 * Flag for whether item is highlighted or not
	 */
	private boolean highlighted;
	
	/*
	 * Flag for if memory is not enough to load the image
	 */
	private boolean outOfMemory = false;
	
	/*
	 * Memory limit for loaded images
	 */
	private int imageLimit;
	
	/*
	 * Whether first or second line of time gets a star
	 */
	private boolean firstLineStarred, secondLineStarred;
	
	/*
	 * Graphic note attached to item (if any)
	 */
	private Bitmap bitmap;
	
	/*
	 * Description (time text) as last set
	 */
	private String description;
	
	/*
	 * Layout type; 2 selects the two-column width for images
	 */
	private int layoutType;
	
	/*
	 * Id of task in task adapter
	 */
	String taskId;
	
	/*
	 * Extras bundle for task itself
	 */
	Bundle extras;
	
	/*
	 * Color to be displayed
	 */
	int color;
	
	/*
	 * Color that will be shown if no color exists or can't parse color
	 */
	private int baseColor;
	
	/**
	 * The layout must contain the header, time, tag, icon and note views looked up below.
	 * layoutType 2 gives images the two-column width; any other value gives the three-column
	 * width.
	 */
	public WeekViewItem( Context ctx, Bundle bundle, LinearLayout layout, int baseColor, int layoutType ) {
		
		// store context for later access
		context = ctx;
		
		// store layout
		itemLayout = layout;
		
		// bind click listener
		itemLayout.setOnClickListener( clickListener );
		
		// set extras
		extras = bundle;
		
		// set base color
		this.baseColor = baseColor;
		
		// set layout type
		this.layoutType = layoutType;
		
		// bind views & layouts in this layout for quick access
		headerLayout = ( LinearLayout ) itemLayout.findViewById( R.id.weekViewItemHeaderLayout );
		timeView = ( TextView ) itemLayout.findViewById( R.id.time );
		tagView = ( TextView ) itemLayout.findViewById( R.id.tag );
		notificationIcon = ( ImageView ) itemLayout.findViewById( R.id.notification );
		recurrenceIcon = ( ImageView ) itemLayout.findViewById( R.id.recurrence );
		statusIcon = ( ImageView ) itemLayout.findViewById( R.id.status );
		graphicNoteView = ( ImageView ) itemLayout.findViewById( R.id.graphicNote );
		textNoteView = ( TextView ) itemLayout.findViewById( R.id.textNote );
		
		// get memory limit for images
		imageLimit = PenocleUtil.getMaxBitmapSize( ctx );
		
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it.
	 */
	private final View.OnClickListener clickListener = new WeekViewItemClickListener( this );
	
	/**
	 * Shows status icon
	 */
	private void showStatus() {
		
		statusIcon.setVisibility( ImageView.VISIBLE );
		
		// With the status icon shown, the header needs no left padding.
		headerLayout.setPadding( 0, 0, 0, 0 );
		
	}
	
	/**
	 * Hides status icon
	 */
	private void hideStatus() {
		
		statusIcon.setVisibility( ImageView.GONE );
		
		// With the status icon gone, this padding takes its place so the header text does not sit
		// at the edge.
		int padding = context.getResources().getDimensionPixelSize( R.dimen.week_vertical_header_icon_padding );
		
		headerLayout.setPadding( padding, 0, 0, 0 );
		
	}
	
	/**
	 * Loads image from note; returns updated memoryUsage
	 * @param note note to load image from
	 * @param memoryUsage memory used by images so far
	 * @return updated memory usage
	 */
	public int loadImage( Note note, int memoryUsage ) {
		
		// load image data
		byte[] bitmapData = note.getAttachment();
		
		if( bitmapData != null ) {
			
			// The limit is checked before decoding, so the last image let in can push the total
			// past imageLimit. Once the running total reaches the limit, later items skip decoding
			// and are flagged out of memory.
			if( memoryUsage < imageLimit ) {
				
				// create options
				BitmapFactory.Options options = new BitmapFactory.Options();
				// ARGB_4444 takes 2 bytes per pixel, half of ARGB_8888, so more images fit under
				// the limit. It is a preference; the decoder may still pick another config.
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				
				// create bitmap and assign it
				Bitmap originalImage = BitmapFactory.decodeByteArray( bitmapData, 0, bitmapData.length, options );
				
				if( originalImage == null ) {
					
					graphicNoteView.setVisibility( ImageView.GONE );
					
					return memoryUsage;
					
				}
				
				int maxWidth;
				
				if( layoutType == 2 ) {
					
					maxWidth = PenocleUtil.getTwoColumnWidth( context );
					
				} else {
					
					maxWidth = PenocleUtil.getThreeColumnWidth( context );
					
				}
				
				// if width of image is larger than maxWidth, scale image down
				if( originalImage.getWidth() > maxWidth ) {
					
					// Width and height share one factor, which keeps the aspect ratio. For
					// example, 800x600 with maxWidth 400 gives a scale of 0.5 and a 400x300
					// bitmap. The int casts truncate.
					double scale = ( double ) maxWidth / originalImage.getWidth();
					
					bitmap = Bitmap.createScaledBitmap(
							originalImage,
							( int ) ( originalImage.getWidth() * scale ),
							( int ) ( scale * originalImage.getHeight() ),
							true );
					
					// The original is recycled only when a scaled copy exists. Otherwise bitmap is
					// the same object and recycling it would free the displayed image.
					originalImage.recycle();
					
				} else {
					
					bitmap = originalImage;
					
				}
				
				// set image
				graphicNoteView.setImageBitmap( bitmap );
				
				// update total memory usage
				memoryUsage += bitmap.getRowBytes() * bitmap.getHeight();
				
			} else {
				
				// The view is left as is. setTitle appends the memory notice only if it runs after
				// this.
				outOfMemory = true;
				
			}
			
		} else {
			
			// The image view is hidden only when there is no attachment, not when memory ran out.
			graphicNoteView.setVisibility( ImageView.GONE );
			
		}
			
		// Callers pass the result into the next item's call so the limit applies across all items.
		return memoryUsage;
		
	}
	
	/**
	 * Sets background color to base color
	 */
	public void resetColor() {
		
		// set color
		setColor( baseColor );
		
	}
	
	/**
	 * Sets background color
	 * @param color background color to set
	 */
	public void setColor( int color ) {
		
		// Any exception, such as a parent that is not a LinearLayout, is swallowed. In that case
		// color and the tag keep their old values.
		try {
			
			// set color
			((LinearLayout) tagView.getParent().getParent()).setBackgroundColor( color );
			textNoteView.setBackgroundColor( color );
			((LinearLayout) graphicNoteView.getParent()).setBackgroundColor( color );
			
			// update current color
			this.color = color;
			
			// update tag for later access
			itemLayout.setTag( color );
			
		} catch ( Exception e ) {
			
			// ignore
			
		}
		
	}
	
	/**
	 * Shows status, recurrence and notification icons for the note
	 * @param note note to show
	 */
	public void bindTask( Note note ) {
		
		// show what type of task this is
		switch( note.getStatus() ) {
		
		// Option ids 1 to 4 show a status icon. Any other value hides it and restores the header
		// padding.
		case 1:
			
			showStatus();
			
			statusIcon.setImageResource( R.drawable.undone );
			
			break;
			
		case 2:
			
			showStatus();
			
			statusIcon.setImageResource( R.drawable.in_progress );
			
			break;
			
		case 3:
			
			showStatus();
			
			statusIcon.setImageResource( R.drawable.done );
			
			break;
			
		case 4:
			
			showStatus();
			
			statusIcon.setImageResource( R.drawable.failed );
			
			break;
			
		default:
			
			hideStatus();
			
			break;
			
		}
		
		// show recurrence icon if appropriate
		if( note.getSeriesId() != null ) {
            
        	// This only sets the image. Visibility stays as the layout left it.
        	recurrenceIcon.setImageResource( R.drawable.recurrence );
            
        } else {
        	
        	// The notification margin check below reads this visibility, so recurrence must be
        	// decided first.
        	recurrenceIcon.setVisibility( ImageView.GONE );
        	
        }
		
		// show notification icon if appropriate
		if( note.getStartReminder() != 0 ||
			note.getFinishReminder() != 0 ) {
			
			// set the notification icon
			notificationIcon.setImageResource( R.drawable.alarm_active );
			
			// if recurrence is GONE, fix alarm margin
			if( recurrenceIcon.getVisibility() == ImageView.GONE ) {
				
				((LinearLayout.LayoutParams) notificationIcon.getLayoutParams()).rightMargin = 0;
				
			}
			
		} else {
			
			notificationIcon.setVisibility( ImageView.GONE );
			
		}
		
	}
	
	/**
	 * Sets id of task in adapter
	 * @param taskId string
	 */
	public void setTaskId( String taskId ) {
		
		this.taskId = taskId;
		
	}
	
	/**
	 * Sets whether first line of time gets a star and reapplies description
	 * @param starred true if first line is starred
	 */
	public void setFirstLineStarred( boolean starred ) {
		
		firstLineStarred = starred;
		
		// A null description is stored as "", so star changes reapply only a text that was
		// actually set.
		if( description != null && description.length() > 0 ) {
			
			setDescription( description );
			
		}
		
	}
	
	/**
	 * Updates visibility of time, tag and text note, and the margins
	 */
	public void updateVisibility() {
		
		// set visibility of time based on length
		if( timeView.length() == 0 ) {
			
			// Visibility follows the current text, so call this after the text, tag, title and
			// bindTask setters.
			timeView.setVisibility( TextView.GONE );
			
		} else {
			
			timeView.setVisibility( TextView.VISIBLE );
			
		}
		
		if( tagView.length() == 0 ) {
			
			tagView.setVisibility( TextView.GONE );
			
		} else {
			
			tagView.setVisibility( TextView.VISIBLE );
			
		}
		
		if( textNoteView.length() == 0 ) {
			
			textNoteView.setVisibility( LinearLayout.GONE );
			
		} else {
			
			textNoteView.setVisibility( LinearLayout.VISIBLE );
			
		}
		
		boolean topVisible = true;
		
		// The header counts as hidden only when all five of its children are gone.
		if( timeView.getVisibility() == LinearLayout.GONE &&
			tagView.getVisibility() == LinearLayout.GONE &&
			notificationIcon.getVisibility() == LinearLayout.GONE &&
			recurrenceIcon.getVisibility() == LinearLayout.GONE &&
			statusIcon.getVisibility() == LinearLayout.GONE ) {
			
			// remove bottom margin if header is gone
			((LinearLayout.LayoutParams) ((LinearLayout) timeView.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
			
			topVisible = false;
			
		}
		
		// Together the three cases cover every combination except text gone with the image shown.
		if( (textNoteView.getVisibility() == LinearLayout.VISIBLE &&
			 graphicNoteView.getVisibility() == LinearLayout.VISIBLE ) ||
			(textNoteView.getVisibility() == LinearLayout.GONE &&
			 graphicNoteView.getVisibility() == LinearLayout.GONE) ||
			(textNoteView.getVisibility() == LinearLayout.VISIBLE &&
			 graphicNoteView.getVisibility() == LinearLayout.GONE) ) {
			
			// remove bottom margin if above conditions are met
			((LinearLayout.LayoutParams) textNoteView.getLayoutParams()).bottomMargin = 0;
			
		}
		
		if( textNoteView.getVisibility() == LinearLayout.GONE &&
			graphicNoteView.getVisibility() == LinearLayout.GONE &&
			topVisible ) {
			
			// remove bottom margin if no notes are shown but header is visible
			((LinearLayout.LayoutParams) ((LinearLayout) timeView.getParent().getParent()).getLayoutParams()).bottomMargin = 0;
			
		}
		
	}

	/**
	 * Sets description (time text, two lines) of this view
	 * @param description string
	 */
	public void setDescription( String description ) {
		
		// Null hides the time view and stores "", so the star setters will not call back in.
		if( description == null ) {
			
			timeView.setVisibility( TextView.GONE );
			
			this.description = "";
			
		} else {
			
			// A non-null description needs at least two lines, or parts[1] throws. For example,
			// "09:00\n10:00" shows "09:00 - 10:00", and with the first line starred it shows
			// "09:00* - 10:00". The first star wins if both are set.
			String[] parts = description.split( "\n" );
			
			String text;
			
			if( firstLineStarred ) {
				
				text = parts[0] + "* - " + parts[1];
				
			} else if( secondLineStarred ) {
				
				text = parts[0] + " - " + parts[1] + "*";
				
			} else {
				
				text = parts[0] + " - " + parts[1];
				
			}
			
			timeView.setText( text );
			
			this.description = description;
			
		}
		
	}

	/**
	 * Sets whether second line of time gets a star and reapplies description
	 * @param starred true if second line is starred
	 */
	public void setSecondLineStarred( boolean starred ) {
		
		secondLineStarred = starred;
		
		if( description != null && description.length() > 0 ) {
			
			setDescription( description );
			
		}
		
	}
	
	/**
	 * Sets text of tag view
	 * @param tag string to display in item
	 */
	public void setTagText( String tag ) {
		
		tagView.setText( tag );
		
	}
	
	/**
	 * Stores whether item is highlighted
	 * @param highlighted true if highlighted
	 */
	public void setHighlighted( boolean highlighted ) {
		
		this.highlighted = highlighted;
		
	}
	
	/**
	 * Always true; the click listener checks it before acting.
	 */
	public boolean isClickable() {
		
		return true;
		
	}
	
	/**
	 * Called when item is clicked and not opened for editing
	 */
	public void onItemClicked() {
		
		
		
	}
	
	/**
	 * Sets color based on hex value of color
	 * @param color
	 */
	public void setColorFromHex( String color ) {
		
		// Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws otherwise. Any failure
		// falls back to the base color.
		if( color != null && color.length() > 0 && color.startsWith( "#" ) ) {
			
			try {
				
				int intColor = Color.parseColor( color );
				
				// assign color to any fragment view
				((LinearLayout) tagView.getParent().getParent()).setBackgroundColor( intColor );
				textNoteView.setBackgroundColor( intColor );
				((LinearLayout) graphicNoteView.getParent()).setBackgroundColor( intColor );
				
				// store current color
				this.color = intColor;
				
				// store color as tag for later reference
				itemLayout.setTag( intColor );
				
			} catch ( Exception e ) {
				
				resetColor();
				
			}
			
		} else {
			
			resetColor();
			
		}
		
	}
	
	/**
	 * Frees up the bitmap from memory (if bitmap not null)
	 */
	public void recycleBitmap() {
		
		// The isRecycled check makes repeated calls harmless.
		if( bitmap != null && !bitmap.isRecycled() ) {
			
			bitmap.recycle();
			
		}
		
	}
	
	/**
	 * Sets text note, truncated to 50 characters, with an out of memory notice if needed
	 * @param title text to show
	 */
	public void setTitle( String title ) {
		
		String description = null;
		
		if( title != null && title.length() > 0 ) {
			
			// For example, a 60-character title keeps its first 50 characters plus an ellipsis, 51
			// in all.
			if( title.length() > 50 ) {
				
				title = title.substring( 0, 50 ) + "\u2026";
				
			}
			
			// outOfMemory is set by loadImage, so that must run first for the notice to show.
			if( outOfMemory ) {
				
				description = title +
						"\n\n" +
						context.getString( R.string.error_not_enough_memory );
				
			} else {
				
				description = title;
				
			}
			
			textNoteView.setText( description );
			
		} else {
			
			// show out of memory error if needed
			if( outOfMemory ) {
				
				// With an empty title and no memory notice, the previous text is left in place.
				description = context.getString( R.string.error_not_enough_memory );
				
				textNoteView.setText( description );
				
			}
			
		}
		
	}

}
