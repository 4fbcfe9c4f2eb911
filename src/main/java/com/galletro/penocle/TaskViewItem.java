package com.galletro.penocle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletro.penocletrial.R;

/**
 * Task view item class
 */
public class TaskViewItem {

	private LinearLayout itemLayout;
	
	/**
	 * Package-private so TaskViewItemClickListener can read it and cast it to an Activity.
	 */
	Context context;
	
	/**
	 * Whether first line is starred
	 */
	private boolean firstLineStarred;
	
	/**
	 * Whether second line is starred
	 */
	private boolean secondLineStarred;
	
	/**
	 * Time text as last set
	 */
	private String time;
	
	/**
	 * Id of task in task adapter
	 */
	String taskId;
	
	/**
	 * Extras bundle for task itself
	 */
	Bundle extras;
	
	/**
	 * Color to be displayed
	 */
	int color;
	
	/**
	 * Color that will be shown if no color exists or can't parse color
	 */
	private int baseColor;
	
	/**
	 * The clickListener field is initialized before this body runs, so it is non-null when
	 * attached.
	 */
	public TaskViewItem( Context ctx, Bundle bundle, LinearLayout layout, int baseColor ) {
		
		// store context for later access
		this.context = ctx;
		
		// store layout
		this.itemLayout = layout;
		
		// bind click listener
		itemLayout.setOnClickListener( clickListener );
		
		// set extras
		this.extras = bundle;
		
		// set base color
		this.baseColor = baseColor;
		
	}
	
	/**
	 * Hides tag view background if no status icon or tag text is shown but time is set
	 */
	private void updateLayout() {
		
		// get views
		TextView tagView = ( TextView ) itemLayout.findViewById( R.id.task_tag );
		// Views are looked up on every call rather than cached.
		ImageView statusView = ( ImageView ) itemLayout.findViewById( R.id.status );
		TextView timeView = ( TextView ) itemLayout.findViewById( R.id.task_time );
		
		// update visibility
		if( statusView.getVisibility() != LinearLayout.GONE || !"".equals( tagView.getText().toString() ) ) {
			
			((View) tagView.getParent()).setVisibility( ImageView.VISIBLE );
			
			((LinearLayout.LayoutParams) timeView.getLayoutParams()).topMargin = 0;
			
		} else if( "".equals( timeView.getText().toString() ) ) {
			
			((View) tagView.getParent()).setVisibility( ImageView.VISIBLE );
			
			((LinearLayout.LayoutParams) timeView.getLayoutParams()).topMargin = 1;
			
		} else {
		
			((View) tagView.getParent()).setVisibility( ImageView.GONE );
			
			((LinearLayout.LayoutParams) timeView.getLayoutParams()).topMargin = 1;
			
		}
		
	}
	
	/**
	 * The rule below: the tag row shows when the status icon is visible or the tag has text. It
	 * also shows when the time is empty. It hides only when time alone has text, and then the time
	 * keeps a 1px top margin.
	 */
	private final View.OnClickListener clickListener = new TaskViewItemClickListener( this );
	
	/**
	 * Sets background color to base color
	 */
	public void resetColor() {
		
		// set color
		setColor( baseColor );
		
	}
	
	/**
	 * Sets view background color
	 * @param color color integer
	 */
	public void setColor( int color ) {
		
		// Exceptions are swallowed. color and the tag change only if both backgrounds were set.
		try {
			
			// set color
			itemLayout.findViewById( R.id.task_time ).setBackgroundColor( color );
			((LinearLayout) itemLayout.findViewById( R.id.task_tag ).getParent()).setBackgroundColor( color );
			
			// store color as current color for later reference
			this.color = color;
			
			// store color as tag for later reference
			itemLayout.setTag( color );
			
		} catch ( Exception e ) {
			
			// ignore
			
		}
		
	}
	
	/**
	 * Sets id of task in adapter
	 * @param taskId string
	 */
	public void setTaskId( String taskId ) {
		
		this.taskId = taskId;
		
	}
	
	public void setFirstLineStarred( boolean starred ) {
		
		firstLineStarred = starred;
		
		if( time != null && time.length() > 0 ) {
			
			setTime( time );
			
		}
		
	}
	
	/**
	 * Shows status icon for statuses 1 to 4, hides it for other values
	 * @param status integer of status
	 */
	public void setStatus( int status ) {
		
		// Each setter ends with updateLayout, so the final layout does not depend on the order of
		// setStatus, setTime and setTag.
		ImageView statusView = ( ImageView ) itemLayout.findViewById( R.id.status );
		
		switch( status ) {
		
		case 1:
			
			statusView.setImageResource( R.drawable.undone );
			
			break;
			
		case 2:
			
			statusView.setImageResource( R.drawable.in_progress );
			
			break;
			
		case 3:
			
			statusView.setImageResource( R.drawable.done );
			
			break;
			
		case 4:
			
			statusView.setImageResource( R.drawable.failed );
			
			break;
			
		default:
			
			statusView.setVisibility( ImageView.GONE );
			
			break;
			
		}
		
		// update layout (to show tag background)
		updateLayout();
		
	}
	
	/**
	 * Sets time text (two lines), starring a line if flagged
	 */
	public void setTime( String time ) {
		
		TextView timeView = ( TextView ) itemLayout.findViewById( R.id.task_time );
		
		// Null hides the time view and stores "", so the star setters skip reapplying.
		if( time == null ) {
			
			timeView.setVisibility( TextView.GONE );
			
			this.time = "";
			
		} else {
			
			// With a star set, time needs two lines, or parts[1] throws. Unstarred text is shown
			// as is. For example, "09:00\n10:00" with the first line starred becomes
			// "09:00*\n10:00", keeping the line break, unlike the week view's " - ".
			String[] parts = time.split( "\n" );
			
			String text = time;
			
			if( firstLineStarred ) {
				
				text = parts[0] + "*\n" + parts[1];
				
			} else if( secondLineStarred ) {
				
				text = parts[0] + "\n"  + parts[1] + "*";
				
			}
			
			timeView.setText( text );
			
			this.time = time;
			
		}
		
		// update layout (to show tag background)
		updateLayout();
		
	}

	public void setSecondLineStarred( boolean starred ) {
		
		secondLineStarred = starred;
		
		if( time != null && time.length() > 0 ) {
			
			setTime( time );
			
		}
		
	}
	
	public boolean isClickable() {
		
		return true;
		
	}
	
	/**
	 * Sets tag text
	 * @param tag string
	 */
	public void setTag( String tag ) {
		
		TextView tagView = ( TextView ) itemLayout.findViewById( R.id.task_tag );
		
		tagView.setText( tag );
		
		// update layout (to show tag background)
		updateLayout();
		
	}
	
	/**
	 * Stores whether item is highlighted
	 * @param highlighted true if highlighted
	 */
	public void setHighlighted( boolean highlighted ) {
		
		this.highlighted = highlighted;
		
	}
	
	/**
	 * Flag for whether item is highlighted or not
	 */
	private boolean highlighted;

	/**
	 * Sets color based on hex value of color
	 * @param hexColor string of hex
	 */
	public void setColorFromHex( String hexColor ) {
		
		if( hexColor != null && hexColor.length() > 0 && hexColor.startsWith( "#" ) ) {
			
			try {
				
				// Color.parseColor throws on malformed hex, which falls back to the base color.
				int intColor = Color.parseColor( hexColor );
				
				// assign color to any fragment view
				itemLayout.findViewById( R.id.task_time ).setBackgroundColor( intColor );
		        ((LinearLayout) itemLayout.findViewById( R.id.task_tag ).getParent()).setBackgroundColor( intColor );
				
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
	
}
